/*
 * Shows the assignment list for a subject and sends item clicks to the owning module. show()
 * stores the subject context in the reused fragment's arguments. If the module configuration
 * defines a "getSubject" event, it stores that too, and then pushes the fragment. onClickItem
 * casts the module controller to AssignmentModule, so any other module type throws
 * ClassCastException.
 */
package com.melralor.assignments.templates.list

import android.os.Bundle
import com.melralor.assignments.module.data.AssignmentList
import com.melralor.assignments.module.interfaces.AssignmentModule
import com.melralor.assignments.module.interfaces.AssignmentTemplate
import com.melralor.assignments.templates.UiToTemplateContract
import com.melralor.assignments.templates.list.ui.AssignmentListFragment
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext

internal class AssignmentsListTemplateController(val configuration: TemplateConfiguration) :
    MooTemplateController(configuration), AssignmentTemplate, UiToTemplateContract {

    override var view: MooFragment = AssignmentListFragment().apply {
        val bundle = Bundle().apply {
            putString("templateId", configuration.id)
        }
        arguments = bundle
    }
        protected set

    override fun show(subjectContext: SubjectContext) {
        view.arguments?.putSerializable("subjectContext", subjectContext)
        // When the event is missing the key is not written, so a value stored by an earlier show()
        // call stays in the Bundle.
        val event = moduleController.configuration.events["getSubject"]
        event?.let {
            view.arguments?.putSerializable("getSubject", it)
        }
        Navigator.push(view)
    }

    override fun onClickItem(data: AssignmentList) {
        (moduleController as AssignmentModule).loadDetail(data)
    }

}
