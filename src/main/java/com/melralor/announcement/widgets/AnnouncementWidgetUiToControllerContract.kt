package com.melralor.announcement.widgets

import com.melralor.announcement.module.interfaces.WidgetRepositoryCommunication

/**
 * Calls from the widget to its controller.
 */
interface AnnouncementWidgetUiToControllerContract : AnnouncementWidgetClick {
    /** Loads the widget's announcements and hands them to [comm]. */
    fun syncDashboardAnnouncementWidget(comm: WidgetRepositoryCommunication, forceUpdate: Boolean)
}
