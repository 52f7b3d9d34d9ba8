package com.melralor.grades.widgets

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.interfaces.WidgetRepositoryCommunication

/**
 * Calls from the dashboard grades widget to its controller.
 */
interface GradeWidgetUiToControllerContract {
    /** Loads the widget's data into [widgetRepositoryCommunication]. */
    fun syncGradeWidget(widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean)

    /** A subject card was tapped: opens the grades of [data]. */
    fun passGradeWidgetData(data: SubjectGrade, subjectList: List<SubjectContext>)

    /** The last card was tapped: opens the grade list. */
    fun clickSubjectWidget()
}
