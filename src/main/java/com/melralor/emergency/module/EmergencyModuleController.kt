/*
 * Maps module events and interface calls onto template controllers looked up by their Templates
 * name. Each path that shows a template first checks whether the current activity belongs to
 * another module. If it does, it navigates to EmergencyModuleActivity and calls show from the
 * listener's onCreated, so the template appears only once that activity exists; otherwise it calls
 * show at once. The repository is built from moduleId on first access.
 */
package com.melralor.emergency.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.emergency.module.data.Repository
import com.melralor.emergency.module.interfaces.EmergencyModule
import com.melralor.emergency.module.interfaces.EmergencyTemplate
import com.melralor.emergency.module.ui.EmergencyModuleActivity

class EmergencyModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration), EmergencyModule {
    /**
     * Built on first read, so moduleId is read only at that point.
     */
    val repository: Repository by lazy {
        Repository(moduleId)
    }

    /**
     * The activity class is cast to Class<MooActivity> to match the declared return type, and the
     * warning for that generic cast is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getActivity(): Class<MooActivity> = EmergencyModuleActivity::class.java as Class<MooActivity>

    /**
     * Only the "show" event does anything; any other event string is ignored.
     */
    override fun load(event: String, context: MooContext?) {
        when(event) {
            "show" -> {
                showView(Templates.detail.name)
            }
        }
    }

    private fun showView(templateId: String) {
        // The controller is fetched before any navigation, and the listener below captures this
        // reference for use in onCreated.
        val newTemplateController = this.getInstanceTemplateController(templateId)
        // Open this module's activity first when another module is on screen
        if (Navigator.currentActivity.moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    pushView(templateId, newTemplateController)
                }
            })
        } else {
            pushView(templateId, newTemplateController)
        }
    }

    /**
     * Only the detail template is handled; any other templateId shows nothing.
     */
    private fun pushView(templateId: String, newTemplateController: MooTemplateController?) {
        when(templateId) {
            Templates.detail.name -> {
                (newTemplateController as EmergencyTemplate).show()
            }
        }
    }

    /**
     * Same flow as showView for the detail template, written inline.
     */
    override fun reloadScreen() {
        val newTemplateController = this.getInstanceTemplateController(Templates.detail.name)
        if (Navigator.currentActivity.moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (newTemplateController as EmergencyTemplate).show()
                }
            })
        } else {
            (newTemplateController as EmergencyTemplate).show()
        }
    }

    /**
     * Passes title and url to the internal web view template.
     */
    override fun loadInternalWebview(title: String, url: String) {
        val newTemplateController = this.getInstanceTemplateController(Templates.internalWebView.name)
        if (Navigator.currentActivity.moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (newTemplateController as EmergencyTemplate).show(title, url)
                }
            })
        } else {
            (newTemplateController as EmergencyTemplate).show(title, url)
        }
    }

    /**
     * Returns the dashboard widget only when event equals the dashboardWidget name; every other
     * event yields null.
     */
    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        return when(event) {
            Templates.dashboardWidget.name -> getInstanceWidgetController(Templates.dashboardWidget.name).widget
            else -> null
        }
    }

    /**
     * Opens the detail template the same way reloadScreen does.
     */
    override fun loadEmergencyFromWidget() {
        val newTemplateController = this.getInstanceTemplateController(Templates.detail.name)
        if (Navigator.currentActivity.moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (newTemplateController as EmergencyTemplate).show()
                }
            })
        } else {
            (newTemplateController as EmergencyTemplate).show()
        }
    }

    /**
     * Deep links go to the Router, not to a template of this module.
     */
    override fun openDeepLink(url: String) {
        Router.triggerDeeplink(url)
    }

    /**
     * A null title opens nothing; otherwise title and url go to loadInternalWebview.
     */
    override fun openWeb(url: String, title: String?) {
        title?.let {
            loadInternalWebview(title, url)
        }
    }

    /**
     * Shows the create template, navigating to this module's activity first when needed.
     */
    override fun goToCreateReportPage() {
        val newTemplateController = this.getInstanceTemplateController(Templates.create.name)
        if (Navigator.currentActivity.moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (newTemplateController as EmergencyTemplate).show()
                }
            })
        } else {
            (newTemplateController as EmergencyTemplate).show()
        }
    }

    /**
     * The message list is shown as the detail template through showView.
     */
    override fun goToMessageList() {
        showView(Templates.detail.name)
    }
}
