/*
 * Connects the dashboard announcement widget to the module. getWidget builds an AnnouncementWidget
 * from this controller. The widget's sync calls go to the module's shared repository under the
 * dashboardWidget template name. Taps on rows are only logged.
 */
package com.melralor.announcement.widgets.dashboardWidget

import com.melralor.announcement.module.AnnouncementModuleController
import com.melralor.announcement.module.Templates
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.interfaces.WidgetRepositoryCommunication
import com.melralor.announcement.widgets.AnnouncementWidgetUiToControllerContract
import com.melralor.announcement.widgets.dashboardWidget.ui.AnnouncementWidget
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration

/**
 * The announcements on the dashboard. The widget's "custom" may set "widgetPageCount" and
 * "groupBlockType".
 */
class AnnouncementWidgetController(configuration: TemplateConfiguration) :
    MooWidgetController(configuration), AnnouncementWidgetUiToControllerContract {

    companion object {
        const val TAG = "AnnouncementWidgetController"
    }

    /**
     * The base moduleController is cast again on every access, so this widget must belong to an
     * AnnouncementModuleController or the cast throws.
     */
    private val module: AnnouncementModuleController
        get() = moduleController as AnnouncementModuleController

    /** The app has no announcement screen: the tap is logged. */
    override fun announcementDetailViaWidgetClick(data: AnnouncementList) =
        MooLog.d(TAG, "Announcement '${data.title}' tapped; no detail screen")

    /** The app has no announcement list screen: the tap is logged. */
    override fun goToAnnouncementListViaWidgetClick() = MooLog.d(TAG, "Announcement list tapped; no list screen")

    /**
     * The repository gets the template name with comm and forceUpdate unchanged, and what it loads
     * reaches the widget through comm.
     */
    override fun syncDashboardAnnouncementWidget(comm: WidgetRepositoryCommunication, forceUpdate: Boolean) =
        module.repository.loadAnnouncementWidget(Templates.dashboardWidget.name, comm, forceUpdate)

    /**
     * The same controller fills both constructor arguments.
     */
    override fun getWidget(): MooWidget = AnnouncementWidget(this, this)
}
