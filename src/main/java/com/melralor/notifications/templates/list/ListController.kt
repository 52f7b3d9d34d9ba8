package com.melralor.notifications.templates.list

/**
 * Opens the links of the notifications.
 */
interface ListController {
    /** Opens an app link or a web link. */
    fun openUri(uri: String)

    /** Opens the page [url], titled [title], in the browser. */
    fun openUrl(url: String, title: String)
}
