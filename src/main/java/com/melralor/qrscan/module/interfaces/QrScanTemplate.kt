package com.melralor.qrscan.module.interfaces

/**
 * The QR module's templates; each implements the form it shows.
 */
interface QrScanTemplate {
    /** Shows the scanner. */
    fun show() {}

    /** Shows the page [url] with [title]. */
    fun show(title: String, url: String) {}
}
