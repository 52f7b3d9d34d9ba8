package com.melralor.qrscan.module.interfaces

/**
 * What the QR widget asks of its controller.
 */
interface QrScanWidgetUiToControllerContract {
    /** The widget was tapped: open the scanner. */
    fun loadQrScanFromWidget()
}
