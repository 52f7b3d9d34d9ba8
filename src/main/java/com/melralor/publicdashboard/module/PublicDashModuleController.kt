/*
 * Opens the public dashboard on the "show" event. It takes the "list" template controller and
 * either shows it at once or first starts the module's activity, showing the list once that
 * activity reports onCreated.
 */
package com.melralor.publicdashboard.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.publicdashboard.module.android.PublicDashActivity
import com.melralor.publicdashboard.module.data.Repository
import com.melralor.publicdashboard.templates.list.ListTemplateController

/**
 * The public (pre-login) dashboard: banners and widgets ("show").
 */
class PublicDashModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration) {

    companion object {
        const val TAG = "PublicDashModuleController"
        const val LIST_TEMPLATE = "list"
    }

    /**
     * Built on first use and named after moduleId.
     */
    val repository by lazy { Repository(moduleId) }

    override fun getActivity(): Class<out MooActivity> = PublicDashActivity::class.java

    override fun load(event: String, context: MooContext?) {
        // Any event other than "show" is ignored.
        if (event != "show") return
        val controller = getInstanceTemplateController(LIST_TEMPLATE) as ListTemplateController
        // When the navigator requires the module's activity, show waits until that activity is
        // created, because the list has no host to attach to before then.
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
}
