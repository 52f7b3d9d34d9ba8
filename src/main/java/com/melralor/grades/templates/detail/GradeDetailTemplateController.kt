/*
 * Opens a subject's grade detail screen and passes a chosen component back to the module. show
 * packs the subject context, the optional grade, the configured "groupBlockType" and the module's
 * "getSubject" event into an "extras" bundle inside the fragment's arguments, then pushes the
 * fragment. GradeDetailListProfessorFragment hands that bundle on to its tab. selectedGrade, from
 * the detail contract, asks the module controller to list the students for one component.
 */
package com.melralor.grades.templates.detail

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.GradesModuleController
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.templates.DetailUiToTemplateContract
import com.melralor.grades.templates.detail.ui.professor.GradeDetailListProfessorFragment

/**
 * Template of a subject's grade detail. Its custom "groupBlockType" "image" shows the grades as
 * images.
 */
class GradeDetailTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), DetailUiToTemplateContract {

    /**
     * One fragment is built per controller and reused by every show call, so each call writes into
     * the same arguments.
     */
    override var view: MooFragment = MooFragment.newInstance(::GradeDetailListProfessorFragment, configuration.id)
        protected set

    /**
     * Pushes the detail of [subjectContext]; the extras go to its tabs.
     */
    fun show(subjectContext: SubjectContext, subjectGrade: SubjectGrade?) {
        // A new "extras" bundle replaces the old one on each call, so a grade from an earlier call
        // does not stay when subjectGrade is null.
        view.arguments?.putBundle("extras", Bundle().apply {
            putSerializable("subjectContext", subjectContext)
            subjectGrade?.let { putSerializable("detailObject", it) }
            (conf.custom?.get("groupBlockType") as String?)?.let { putString("groupBlockTypeForGradeValue", it) }
            moduleController.configuration.events["getSubject"]?.let { putSerializable("getSubject", it) }
        })
        Navigator.push(view)
    }

    /**
     * Casts the module controller, so this template must belong to a GradesModuleController.
     */
    override fun selectedGrade(component: Component, subjectContext: SubjectContext) {
        (moduleController as GradesModuleController).showStudentList(component, subjectContext)
    }

    companion object {
        const val TAG = "GradeDetailTemplateController"
    }
}
