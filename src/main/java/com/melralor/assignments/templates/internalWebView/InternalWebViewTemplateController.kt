/*
 * Builds a web-view fragment once, when the controller is created, and tags its arguments with the
 * template id. Each showInternalWebView call writes a new page description into that same
 * fragment's arguments and pushes the fragment through Navigator. A later call replaces the
 * description from an earlier one.
 */
package com.melralor.assignments.templates.internalWebView

import android.os.Bundle
import com.melralor.assignments.module.interfaces.AssignmentTemplate
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.core.ui.components.webView.WebViewEntity

internal class InternalWebViewTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), AssignmentTemplate {

    /**
     * The fragment is created eagerly, and its Bundle stays the one that showInternalWebView
     * writes into.
     */
    override var view: MooFragment = MooWebViewFragment().apply {
        val bundle = Bundle().apply {
            putString("templateId", configuration.id)
        }
        arguments = bundle
    }
        /**
         * Subclasses may swap the fragment, while other code can only read it.
         */
        protected set

    override fun showInternalWebView(url: String, title: String) {
        // The page opens with a visible action bar and with URL refreshing turned off.
        val webViewEntity = WebViewEntity(
            titleText = title,
            webUrl = url,
            shouldRefreshUrl = false,
            showActionBar = true
        )
        view.arguments?.putSerializable("webViewEntity", webViewEntity)
        Navigator.push(view)
    }
}
