package com.melralor.dashboard

import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration

/**
 * The dashboard module: the home screen that shows the widgets of the configured modules.
 * Handles the "show" event.
 */
class DashboardModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration) {

    override fun load(event: String, context: MooContext?) {
        when (event) {
            "show" -> show(context)
        }
    }

    /**
     * Shows the widget list, in the module's activity (started first when another is on screen).
     */
    private fun show(context: MooContext?) {
        val controller = getInstanceTemplateController(LIST_TEMPLATE, context) as DashboardTemplateController
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(activity, moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    controller.show()
                }
            })
        } else {
            controller.show()
        }
    }

    companion object {
        const val TAG = "DashboardModuleController"

        /**
         * Template id of the widget list.
         */
        const val LIST_TEMPLATE = "list"
    }
}
