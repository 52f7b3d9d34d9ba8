/*
 * Connects the assignments widget to the assignment module. getWidget builds a new
 * AssignmentWidget and stores it in the renamed widget property, and showDetail and showList pass
 * widget clicks to moduleController cast to AssignmentModule. The widget property holds a value
 * only after getWidget has run.
 */
package com.melralor.assignments.widget.subjectsWidget

import com.melralor.assignments.module.data.AssignmentList
import com.melralor.assignments.module.interfaces.AssignmentModule
import com.melralor.assignments.widget.subjectsWidget.ui.AssignmentWidget
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration

import unnamed.AssignmentUIiToTemplate

class AssignmentsSubjectWidgetController(configuration: TemplateConfiguration) :
	AssignmentUIiToTemplate, MooWidgetController(configuration) {

	// Getter renamed so it does not clash with the overridden getWidget()
	@get:JvmName("getWidget_2")
	lateinit var widget: AssignmentWidget

	/**
	 * Each call replaces the stored widget with a new instance.
	 */
	override fun getWidget(): MooWidget {
		widget = AssignmentWidget(this, this)
		return widget
	}

	override fun showDetail(data: AssignmentList) {
		(moduleController as AssignmentModule).assignmentDetailViaWidgetClick(data)
	}

	override fun showList() {
		(moduleController as AssignmentModule).goToAssignmentListViaWidgetClick()
	}
}
