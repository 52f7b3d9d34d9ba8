/*
 * Pushes the subjects list screen and turns a tapped subject into its grade detail. The fragment
 * is built once per controller. onSubjectGradeSelected, called from SubjectsFragment, asks the
 * GradesModuleController to show the detail for the subject's context together with the tapped
 * grade.
 */
package com.melralor.grades.templates.list

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.grades.module.GradesModuleController
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.templates.list.ui.SubjectsFragment

/**
 * Template of the subjects with their grades.
 */
class GradesListTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration) {

    override var view: MooFragment = MooFragment.newInstance(::SubjectsFragment, configuration.id)
        protected set

    /**
     * Pushes the list.
     */
    fun show() {
        Navigator.push(view)
    }

    /**
     * Opens the grade detail of [data].
     */
    fun onSubjectGradeSelected(data: SubjectGrade) {
        (moduleController as GradesModuleController).showDetail(data.subjectContext, data)
    }

    companion object {
        const val TAG = "GradesListTemplateController"
    }
}
