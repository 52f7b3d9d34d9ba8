/*
 * Module controller for announcements. It builds one Repository on first use, from the module id
 * and an optional "sourceId" in the configuration's custom map. It hands out a widget only for the
 * dashboardWidget event name; any other name returns null.
 */
package com.melralor.announcement.module

import com.melralor.announcement.module.data.Repository
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.configuration.ModuleConfiguration

/**
 * The announcements module: its dashboard widget ("dashboardWidget"). The module's "custom" may
 * name a "sourceId" for its lists.
 */
class AnnouncementModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration) {

    companion object {
        const val TAG = "AnnouncementModuleController"
    }

    /**
     * A missing "sourceId" passes null, but a non-String value makes the cast throw on first
     * access.
     */
    val repository by lazy { Repository(moduleId, configuration.custom?.get("sourceId") as String?) }

    override fun getMooWidget(event: String, context: MooContext?): MooWidget? = when (event) {
        // The widget controller registered under that template name builds the widget, and context
        // may be null.
        Templates.dashboardWidget.name -> getInstanceWidgetController(Templates.dashboardWidget.name, context).getWidget()
        else -> null
    }
}
