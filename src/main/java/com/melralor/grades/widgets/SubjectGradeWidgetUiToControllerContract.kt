package com.melralor.grades.widgets

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.interfaces.WidgetRepositoryCommunication

/**
 * Calls from the subject grades widget to its controller.
 */
interface SubjectGradeWidgetUiToControllerContract {
    /** Loads the grades of the widget's subject into [widgetRepositoryCommunication]. */
    fun syncSubjectGradeWidgetData(forceUpdate: Boolean, widgetRepositoryCommunication: WidgetRepositoryCommunication)

    /** Opens the grades of [data]. */
    fun passSubjectGradeWidgetData(data: SubjectGrade, moreDataList: List<SubjectContext>)

    /** Opens the grades of the widget's subject. */
    fun clickGenericSubjectWidget()
}
