package com.melralor.qrscan.templates

/**
 * Tap on the QR widget's tile.
 */
interface QrWidgetClick {
    @Suppress("FunctionName")
    fun OnQrWidgetClicked()
}
