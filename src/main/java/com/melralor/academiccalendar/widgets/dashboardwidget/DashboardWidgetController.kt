/*
 * Connects the academic calendar dashboard widget to the module's repository and to list
 * navigation. getWidget builds a new DashboardWidget, passes this controller as both constructor
 * arguments and keeps it in dashboardWidget. show and syncDashboardAcademicWidget both ask the
 * repository to load data under the dashboard widget template name and deliver the results to the
 * given WidgetRepositoryCommunication. show never forces an update, while sync passes on the
 * caller's forceUpdate. goToTheList passes the type to loadList. Every method casts
 * moduleController to AcademicCalendarModuleController, so it throws ClassCastException for any
 * other controller type.
 */
package com.melralor.academiccalendar.widgets.dashboardwidget

import com.melralor.academiccalendar.module.AcademicCalendarModuleController
import com.melralor.academiccalendar.module.Templates
import com.melralor.academiccalendar.module.interfaces.AcademicWidgets
import com.melralor.academiccalendar.module.interfaces.WidgetRepositoryCommunication
import com.melralor.academiccalendar.widgets.AcademicWidgetUiToControllerContract
import com.melralor.academiccalendar.widgets.dashboardwidget.ui.DashboardWidget
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration

class DashboardWidgetController(configuration: TemplateConfiguration) :
    MooWidgetController(configuration), AcademicWidgets, AcademicWidgetUiToControllerContract {

    private lateinit var dashboardWidget: DashboardWidget

    override fun syncDashboardAcademicWidget(
        widgetRepositoryCommunication: WidgetRepositoryCommunication,
        forceUpdate: Boolean
    ) {
        (moduleController as AcademicCalendarModuleController).repository.loadWidget(
            Templates.dashboardWidget.name,
            widgetRepositoryCommunication, forceUpdate
        )
    }

    override fun show(academicWidgetRepositoryCommunication: WidgetRepositoryCommunication) {
        (moduleController as AcademicCalendarModuleController).repository.loadWidget(
            Templates.dashboardWidget.name,
            academicWidgetRepositoryCommunication, false
        )
    }

    fun goToTheList(type: String) {
        (moduleController as AcademicCalendarModuleController).loadList(type)
    }

    override fun getWidget(): MooWidget {
        dashboardWidget = DashboardWidget(this, this)
        return dashboardWidget
    }
}
