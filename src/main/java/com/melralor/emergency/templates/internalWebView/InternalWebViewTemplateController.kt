/*
 * Opens web pages inside the app. It reuses one MooWebViewFragment created with the template id
 * and pushes it after storing a WebViewEntity marked internal in its arguments.
 */
package com.melralor.emergency.templates.internalWebView

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.core.ui.components.webView.WebViewEntity
import com.melralor.emergency.module.interfaces.EmergencyTemplate

class InternalWebViewTemplateController(configuration: TemplateConfiguration):
    MooTemplateController(configuration), EmergencyTemplate {

    override var view: MooFragment = MooWebViewFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    override fun show(title: String, url: String) {
        val entity = WebViewEntity(url = url, isInternal = true, showInternalDisplay = true)
        // The arguments are the bundle created in the initializer, so each call to show overwrites
        // the previous webViewEntity. If the arguments were null, the entity would be silently
        // skipped.
        view.arguments?.let {
            it.putSerializable("webViewEntity", entity)
        }
        Navigator.push(view)
    }

}
