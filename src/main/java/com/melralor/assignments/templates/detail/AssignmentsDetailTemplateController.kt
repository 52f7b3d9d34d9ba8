/*
 * Template controller for the assignment detail. It keeps one fragment made for its configuration
 * id. show puts the assignment into that fragment's arguments and then pushes the fragment onto
 * the Navigator. Web links opened from the detail go to the module controller.
 */
package com.melralor.assignments.templates.detail

import com.melralor.assignments.module.data.AssignmentList
import com.melralor.assignments.module.interfaces.AssignmentModule
import com.melralor.assignments.module.interfaces.AssignmentTemplate
import com.melralor.assignments.templates.detail.ui.AssignmentDetailFragment
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration

/**
 * Template of the assignment detail.
 */
class AssignmentsDetailTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), AssignmentTemplate {

    /**
     * This single fragment instance is reused by every show call, so each call overwrites the same
     * "assignmentData" argument.
     */
    override var view: MooFragment = MooFragment.newInstance(::AssignmentDetailFragment, configuration.id)
        protected set

    /**
     * Shows the detail of [data].
     */
    override fun show(data: AssignmentList) {
        // With no arguments bundle the put is skipped, and the fragment is still pushed without
        // data.
        view.arguments?.putSerializable("assignmentData", data)
        Navigator.push(view)
    }

    /**
     * Opens [url] in the module's internal web view, titled [title].
     */
    fun showInterWebView(url: String, title: String) {
        (moduleController as AssignmentModule).showWebView(url, title)
    }

    companion object {
        const val TAG = "AssignmentsDetailTemplateController"
    }
}
