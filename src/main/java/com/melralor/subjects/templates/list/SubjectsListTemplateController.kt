/*
 * Pushes the subject list fragment and passes its taps on. SubjectListFragment calls
 * onSubjectClick, which asks the module controller to push the detail template for that subject.
 */
package com.melralor.subjects.templates.list

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.subjects.module.SubjectsModuleController
import com.melralor.subjects.module.data.entities.Subject
import com.melralor.subjects.templates.list.ui.SubjectListFragment

/**
 * Template of the subject list.
 */
class SubjectsListTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration) {

    /**
     * Created once with the template's id, so every show pushes the same instance.
     */
    override var view: MooFragment = MooFragment.newInstance(::SubjectListFragment, configuration.id)
        protected set

    /**
     * Pushes the subject list.
     */
    fun show() {
        Navigator.push(view)
    }

    /**
     * A subject of the list was tapped: shows its detail.
     */
    fun onSubjectClick(subject: Subject) {
        (moduleController as SubjectsModuleController).showDetail(subject)
    }

    companion object {
        const val TAG = "SubjectsListTemplateController"
    }
}
