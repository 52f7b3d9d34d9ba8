/*
 * Contract through which the widget UI asks its controller to load its data, optionally forcing a
 * refresh.
 */
package com.melralor.academiccalendar.widgets

import com.melralor.academiccalendar.module.interfaces.WidgetRepositoryCommunication

interface AcademicWidgetUiToControllerContract {
    fun syncDashboardAcademicWidget(
        widgetRepositoryCommunication: WidgetRepositoryCommunication,
        forceUpdate: Boolean
    )
}
