/*
 * Pushes one MooWebViewFragment, created with the template's id, to show a page inside the app.
 * Each show call rewrites the fragment's arguments with the new title and url, then pushes the
 * same instance.
 */
package com.melralor.qrscan.templates.internalWebView

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.core.ui.components.webView.WebViewEntity
import com.melralor.qrscan.module.interfaces.QrScanTemplate

/**
 * Shows a scanned page inside the app.
 */
class QrScanWebViewTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), QrScanTemplate {

    override var view: MooFragment = MooFragment.newInstance(::MooWebViewFragment, configuration.id)
        protected set

    override fun show(title: String, url: String) {
        // Because of the ?. operator, nothing is stored when the fragment has no arguments bundle.
        view.arguments?.putSerializable("webViewEntity",
            WebViewEntity(titleText = title, webUrl = url, isInternal = true, showActionBar = true))
        // Set before the push so the fragment can reach this controller.
        view.templateController = this
        Navigator.push(view)
    }

    companion object {
        const val TAG = "QrScanWebViewTemplateController"
    }
}
