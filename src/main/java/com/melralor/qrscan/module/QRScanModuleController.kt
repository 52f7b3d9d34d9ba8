/*
 * Opens this module's templates inside QRScanActivity, first launching that activity when another
 * module's activity is on screen. Each entry point fetches its template controller first. It then
 * compares Navigator.currentActivity.moduleId with this module's id, and either shows the template
 * at once or waits for the new activity's onCreated callback. Widget requests return a widget only
 * for the dashboard widget event.
 */
package com.melralor.qrscan.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.qrscan.module.data.Repository
import com.melralor.qrscan.module.interfaces.QrScanModule
import com.melralor.qrscan.module.interfaces.QrScanTemplate
import com.melralor.qrscan.module.ui.QRScanActivity

class QRScanModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration),
    QrScanModule {

    /**
     * Built on first access with this module's id, then reused.
     */
    val repository: Repository by lazy {
        Repository(moduleId)
    }

    override fun getActivity(): Class<out MooActivity> = QRScanActivity::class.java

    /**
     * Only the "show" event does anything; any other event is ignored.
     */
    override fun load(event: String, context: MooContext?) {
        when (event) {
            "show" -> showView(Templates.list.name)
        }
    }

    private fun showView(templateId: String) {
        // Fetched before any navigation so the deferred listener uses the same controller.
        val controller = getInstanceTemplateController(templateId)

        // Open the module's activity first when another module is on screen
        if (Navigator.currentActivity.moduleId != moduleId) {
            // Showing waits for onCreated so the template appears only once the new activity
            // exists.
            Navigator.navigateWithActivity(
                activityClass = activity,
                module = moduleId,
                listener = object : MooActivityListener() {
                    override fun onCreated() {
                        pushView(templateId, controller)
                    }
                })
        } else {
            pushView(templateId, controller)
        }
    }

    /**
     * Only the list template is dispatched; other ids do nothing. The cast throws if the
     * controller is null or not a QrScanTemplate.
     */
    private fun pushView(templateId: String, controller: MooTemplateController?) {
        when (templateId) {
            Templates.list.name -> (controller as QrScanTemplate).show()
        }
    }

    /**
     * Shows the list template the same way showView does, but casts directly instead of going
     * through pushView.
     */
    override fun reloadScreen() {
        val controller = getInstanceTemplateController(Templates.list.name)

        if (Navigator.currentActivity.moduleId != moduleId) {
            Navigator.navigateWithActivity(
                activityClass = activity,
                module = moduleId,
                listener = object : MooActivityListener() {
                    override fun onCreated() {
                        (controller as QrScanTemplate).show()
                    }
                })
        } else {
            (controller as QrScanTemplate).show()
        }
    }

    /**
     * Uses the internal web view template and passes the title and url to its show call.
     */
    override fun loadInternalWebview(title: String, url: String) {
        val controller = getInstanceTemplateController(Templates.internalWebView.name)

        if (Navigator.currentActivity.moduleId != moduleId) {
            Navigator.navigateWithActivity(
                activityClass = activity,
                module = moduleId,
                listener = object : MooActivityListener() {
                    override fun onCreated() {
                        (controller as QrScanTemplate).show(title, url)
                    }
                })
        } else {
            (controller as QrScanTemplate).show(title, url)
        }
    }

    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        // Any event other than the dashboard widget name gives null.
        return if (event == Templates.dashboardWidget.name) {
            val tem = getInstanceWidgetController(Templates.dashboardWidget.name)
            tem.getWidget()
        } else null
    }

    /**
     * Shows the list template with the same navigation check as reloadScreen.
     */
    override fun loadQrScanFromWidget() {
        val controller = getInstanceTemplateController(Templates.list.name)

        if (Navigator.currentActivity.moduleId != moduleId) {
            Navigator.navigateWithActivity(
                activityClass = activity,
                module = moduleId,
                listener = object : MooActivityListener() {
                    override fun onCreated() {
                        (controller as QrScanTemplate).show()
                    }
                })
        } else {
            (controller as QrScanTemplate).show()
        }
    }

}
