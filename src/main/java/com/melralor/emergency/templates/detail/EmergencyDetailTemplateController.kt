/*
 * Backs the emergency detail screen: it builds one EmergencyDetailFragment tagged with the
 * template id, pushes it when shown, and passes web, deep-link and create-report actions to the
 * owning module. Each delegating method casts moduleController to EmergencyModule, so the
 * controller must be attached to an EmergencyModule, or the cast throws ClassCastException.
 */
package com.melralor.emergency.templates.detail

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.emergency.module.interfaces.EmergencyModule
import com.melralor.emergency.module.interfaces.EmergencyTemplate
import com.melralor.emergency.templates.CreateReportClick
import com.melralor.emergency.templates.EmergencyController
import com.melralor.emergency.templates.detail.android.EmergencyDetailFragment

class EmergencyDetailTemplateController(val configuration: TemplateConfiguration) :
    MooTemplateController(configuration), EmergencyTemplate, EmergencyController, CreateReportClick {

    /**
     * The fragment is created once, when the controller is built, so every show call pushes this
     * same instance.
     */
    override var view: MooFragment = EmergencyDetailFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    override fun show() {
        Navigator.push(view)
    }

    override fun reload() {
        (moduleController as EmergencyModule).reloadScreen()
        // The module reloads before the detail fragment is popped off the navigation stack.
        Navigator.pop()
    }

    override fun openWeb(url: String, title: String?) {
        (moduleController as EmergencyModule).openWeb(url, title)
    }
    override fun openDeepLink(url: String) {
        (moduleController as EmergencyModule).openDeepLink(url)
    }

    override fun OnCreateReportClicked() {
        (moduleController as EmergencyModule).goToCreateReportPage()
    }
}
