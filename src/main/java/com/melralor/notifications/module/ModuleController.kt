package com.melralor.notifications.module

import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.notifications.module.data.Repository
import com.melralor.notifications.templates.list.TemplateController

/**
 * The notifications module: "show" opens or closes the notification list over the current screen.
 */
class ModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration) {

    companion object {
        const val TAG = "NotificationsModuleController"
        const val LIST_TEMPLATE = "list"
    }

    val repository by lazy { Repository(moduleId) }

    override fun load(event: String, context: MooContext?) {
        when (event) {
            "show" -> if (isUserAllowed(NotificationsOperations.show)) listTemplate().show()
        }
    }

    /**
     * The list template, created once so that "show" toggles the same popup.
     */
    private fun listTemplate(): TemplateController =
        (templates[LIST_TEMPLATE] ?: getInstanceTemplateController(LIST_TEMPLATE)) as TemplateController
}
