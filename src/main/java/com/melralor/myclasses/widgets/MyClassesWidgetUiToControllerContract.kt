package com.melralor.myclasses.widgets

import com.melralor.myclasses.module.interfaces.WidgetRepositoryCommunication

/**
 * Calls from the widget to its controller.
 */
interface MyClassesWidgetUiToControllerContract : MyClassesWidgetClick {
    /** Loads the widget's classes and hands them to [widgetRepositoryCommunication]. */
    fun syncDashboardMyClassesWidget(widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean)
}
