package com.melralor.core.ui.components.qrScan

/**
 * Results of a [QRScanView].
 */
interface QrScanCommunication {

    /**
     * A code was read. [barcode] holds one entry named after the kind of code: "email" {address,
     * body, subject, type}, "phone" {number, type: Int}, "url" {url, title}, "geoPoint" {lat, lng}
     * or "displayValue" {displayValue} for any other text.
     */
    fun onQrSuccess(barcode: HashMap<String, HashMap<String, Any>>)

    /**
     * The scanner could not read codes, for the reason [msg].
     */
    fun onQrFailure(msg: String)
}
