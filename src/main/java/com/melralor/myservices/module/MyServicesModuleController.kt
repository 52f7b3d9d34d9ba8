/*
 * Handles the module's "show" event by reading a SubList under the "service" key of the context
 * and showing it in the detail template. When the context or the key is absent, the template is
 * shown with no service. Any other event does nothing. The repository is built on first use from
 * the module id and the optional "sourceId" string in the module's custom configuration.
 */
package com.melralor.myservices.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.myservices.module.data.Repository
import com.melralor.myservices.module.data.SubList
import com.melralor.myservices.module.interfaces.MyServiceTemplate
import com.melralor.myservices.module.ui.MyServicesActivity

/**
 * The "my services" module: "show" opens the service given in the context (key "service") in the
 * detail template.
 */
class MyServicesModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration) {

    companion object {
        const val TAG = "MyServicesModuleController"
        const val DETAIL_TEMPLATE = "detail"
        const val SERVICE = "service"
    }

    val repository by lazy { Repository(moduleId, configuration.custom?.get("sourceId") as String?) }

    override fun getActivity(): Class<out MooActivity> = MyServicesActivity::class.java

    override fun load(event: String, context: MooContext?) {
        when (event) {
            "show" -> showService(context?.get(SERVICE) as SubList?)
        }
    }

    private fun showService(service: SubList?) {
        val template = getInstanceTemplateController(DETAIL_TEMPLATE) as MyServiceTemplate
        // The choice between the two show overloads sits in one lambda, so both navigation paths
        // below run the same call.
        val show = { if (service != null) template.show(service) else template.show() }
        // When the module's activity must be started first, the call waits for that activity's
        // onCreated callback.
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(activity, moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    show()
                }
            })
        } else {
            show()
        }
    }
}
