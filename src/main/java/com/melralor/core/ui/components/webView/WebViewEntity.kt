package com.melralor.core.ui.components.webView

import java.io.Serializable

/**
 * What a [MooWebViewFragment] shows, passed as its argument "webViewEntity": the page [url] (or
 * [webUrl]) with [titleText] in the header. [isInternal] keeps links followed inside the app,
 * [shouldRefreshUrl] reloads the page each time the screen comes back, [showActionBar] asks for the
 * header bar. [showInternalDisplay] tells that the page is shown inside the app.
 */
data class WebViewEntity(
    val url: String? = null,
    val isInternal: Boolean = false,
    val showInternalDisplay: Boolean = false,
    val titleText: String? = null,
    val webUrl: String? = null,
    val shouldRefreshUrl: Boolean = false,
    val showActionBar: Boolean = false
) : Serializable
