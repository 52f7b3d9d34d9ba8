/*
 * Opens a service's detail in an internal web view. The fragment is created once in init, with the
 * template id in its arguments. Each show(data) builds a MooWebViewEntity from the SubList's
 * title, URL and HTML and pushes that same fragment instance through Navigator.
 */
package com.melralor.myservices.templatesUpdated.internalWebView

import androidx.core.os.bundleOf
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.ui.components.webView.MooWebViewEntity
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.myservices.module.data.SubList
import com.melralor.myservices.module.interfaces.MyServiceTemplate

class MyServiceDetailTemplateController (configuration: TemplateConfiguration) : MooTemplateController(configuration), MyServiceTemplate {

    override fun show() {
        super<MyServiceTemplate>.show()
    }

    override var view: MooFragment

    init {
        view = MooWebViewFragment()
        view.arguments = bundleOf("templateId" to configuration.id)
    }

    override fun show(data: SubList) {
        val entity = MooWebViewEntity(
            title = data.serviceTitle,
            url = data.serviceUrl,
            isInternal = true,
            html = data.serviceHtml
        )
        // Stored under a fixed key, so each call replaces the entity from the previous call.
        view.arguments?.putSerializable("webViewEntity", entity)
        Navigator.push(view)
    }
}
