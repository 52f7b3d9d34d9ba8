package com.melralor.core.ui.components.webView

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog

/**
 * Screen showing a web page or an html text, described by the argument "webViewEntity" (a
 * [WebViewEntity] or a [MooWebViewEntity]). Template controllers reuse one instance and put a new
 * entity before each push, so the entity is read again whenever the view is made.
 */
open class MooWebViewFragment : MooFragment() {

    companion object {
        const val TAG = "MooWebViewFragment"
        const val ENTITY = "webViewEntity"
    }

    lateinit var webView: WebView
    private var freshView = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webView = WebView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            settings.javaScriptEnabled = true
        }
        freshView = true
        when (val entity = arguments?.getSerializable(ENTITY)) {
            is WebViewEntity -> show(entity.url ?: entity.webUrl, null, entity.isInternal)
            is MooWebViewEntity -> show(entity.url, entity.html, entity.isInternal)
            else -> MooLog.e(TAG, "No $ENTITY to show")
        }
        return webView
    }

    /**
     * Loads [html] if given, else [url]; with [internal] a followed link opens in the same view.
     */
    private fun show(url: String?, html: String?, internal: Boolean) {
        if (internal) webView.webViewClient = WebViewClient()
        if (!html.isNullOrEmpty()) {
            webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null)
        } else if (url != null) {
            webView.loadUrl(url)
        } else {
            MooLog.e(TAG, "$ENTITY has neither url nor html")
        }
    }

    override fun onResume() {
        super.onResume()
        when (val entity = arguments?.getSerializable(ENTITY)) {
            is WebViewEntity -> {
                entity.titleText?.let { setTitleHeaderMenu(it) }
                if (entity.showActionBar) enableSideMenu()
                if (entity.shouldRefreshUrl && !freshView) webView.reload()
            }
            is MooWebViewEntity -> entity.title?.let { setTitleHeaderMenu(it) }
        }
        freshView = false
    }
}
