package com.melralor.qrscan.templates

/**
 * What the scanner screen asks of its template controller.
 */
interface ListUiToTemplateContract {
    /** A url code (or a server answer of type URL) is to be shown in the internal web view. */
    fun urlScanned(title: String, url: String)
}
