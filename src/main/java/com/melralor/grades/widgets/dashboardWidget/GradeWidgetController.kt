/*
 * Connects the dashboard grades widget to the grades module. The widget calls syncGradeWidget to
 * have the module repository load the dashboard data, keyed by GradeConst.dashboardWidget's name,
 * into the given WidgetRepositoryCommunication. It calls the two click methods to open a subject's
 * detail or the full list. Every module call goes through a cast of moduleController to
 * GradesModuleController.
 */
package com.melralor.grades.widgets.dashboardWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.GradeConst
import com.melralor.grades.module.GradesModuleController
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.interfaces.WidgetRepositoryCommunication
import com.melralor.grades.widgets.GradeWidgetUiToControllerContract
import com.melralor.grades.widgets.dashboardWidget.ui.GradeWidget

/**
 * Controller of the dashboard grades widget: loads its data and opens the grades screens.
 */
class GradeWidgetController(configuration: TemplateConfiguration) :
    MooWidgetController(configuration), GradeWidgetUiToControllerContract {

    /**
     * A getter, not a stored value, so it reads moduleController on each use.
     */
    private val module: GradesModuleController
        get() = moduleController as GradesModuleController

    /**
     * A new widget on every call.
     */
    override fun getWidget(): MooWidget = GradeWidget(this, this)

    override fun syncGradeWidget(widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean) {
        module.repository.getGradeWidget(GradeConst.dashboardWidget.name, widgetRepositoryCommunication, forceUpdate)
    }

    override fun passGradeWidgetData(data: SubjectGrade, subjectList: List<SubjectContext>) {
        // The detail opens with the card's own subject context together with the tapped grade.
        module.showDetail(data.subjectContext, data)
    }

    override fun clickSubjectWidget() {
        module.showList()
    }

    companion object {
        const val TAG = "GradeWidgetController"
    }
}
