package com.melralor.qrscan.module.interfaces

/**
 * What the QR screens and widget ask of the module controller.
 */
interface QrScanModule {
    /** Shows the scanner again. */
    fun reloadScreen()

    /** Opens [url] in the internal web view, with [title] in the header. */
    fun loadInternalWebview(title: String, url: String)

    /** Opens the scanner from the dashboard widget. */
    fun loadQrScanFromWidget()
}
