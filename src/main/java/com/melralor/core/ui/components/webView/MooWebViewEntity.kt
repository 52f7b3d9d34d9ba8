package com.melralor.core.ui.components.webView

import java.io.Serializable

/**
 * What a [MooWebViewFragment] shows, passed as its argument "webViewEntity": [html] when given
 * (relative links resolve against [url]), else the page at [url]; [title] goes in the header.
 * [isInternal] keeps links followed inside the app.
 */
data class MooWebViewEntity(
    val title: String?,
    val url: String?,
    val isInternal: Boolean,
    val html: String?
) : Serializable
