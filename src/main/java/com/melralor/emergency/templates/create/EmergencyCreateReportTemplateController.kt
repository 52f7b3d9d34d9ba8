/*
 * Template controller that owns one EmergencyCreateReportFragment, hands it this template's id and
 * pushes it on show(). reload() asks the module controller to reload, then pops the fragment; a
 * successful create request pops first, then asks for the message list. Both paths cast
 * moduleController to EmergencyModule.
 */
package com.melralor.emergency.templates.create

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.emergency.module.interfaces.EmergencyModule
import com.melralor.emergency.module.interfaces.EmergencyTemplate
import com.melralor.emergency.templates.CreateRequestToTemplateContract
import com.melralor.emergency.templates.create.android.EmergencyCreateReportFragment

internal class EmergencyCreateReportTemplateController(
    val configuration: TemplateConfiguration
) : MooTemplateController(configuration), EmergencyTemplate, CreateRequestToTemplateContract {
    override var view: MooFragment = EmergencyCreateReportFragment()
        protected set

    init {
        // Arguments are set in init, before show() can push the fragment, so its "templateId"
        // argument is already present when the fragment reads its arguments.
        view.arguments = Bundle().also {
            it.putString("templateId", configuration.id)
        }
    }

    override fun show(title: String, url: String) {
        // Delegates to the interface's empty default, so showing with a title and url does nothing
        // here.
        super<EmergencyTemplate>.show(title, url)
    }

    override fun show() {
        Navigator.push(view)
    }

    override fun reload() {
        (moduleController as EmergencyModule).reloadScreen()
        Navigator.pop()
    }

    override fun onCreateRequestSucess() {
        // Pops before navigating, so the message list is not opened on top of the report form.
        Navigator.pop()
        (moduleController as EmergencyModule).goToMessageList()
    }
}
