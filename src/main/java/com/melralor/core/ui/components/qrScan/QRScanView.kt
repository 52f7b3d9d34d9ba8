// Stand-in for the camera QR decoder (a device): no camera is read; a code handed to onCodeRead() is passed on as if scanned.
package com.melralor.core.ui.components.qrScan

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText

/**
 * The scanning area of the QR screen. It shows where the camera picture would be and hands the
 * codes it is given to the [QrScanCommunication] set up with [setUpQRScan], unless paused.
 */
class QRScanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    companion object {
        const val TAG = "QRScanView"
    }

    private var listener: QrScanCommunication? = null
    private var paused = false

    init {
        addView(MooText(context).apply {
            gravity = Gravity.CENTER
            text = MooResources.getMooString("qrScanHint")
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Starts scanning for [fragment]; codes read go to [listener].
     */
    fun setUpQRScan(fragment: Fragment, listener: QrScanCommunication) {
        this.listener = listener
        paused = false
        MooLog.d(TAG, "Scanning for ${fragment.javaClass.simpleName}")
    }

    /**
     * Codes read from now on are dropped until [restartScan].
     */
    fun pauseScan() {
        paused = true
    }

    fun restartScan() {
        paused = false
    }

    /**
     * Passes [code] on as a scanned code, sorted by its form: mailto:, tel:, geo:, http(s) or text.
     * Returns false when it was dropped (paused or not set up).
     */
    fun onCodeRead(code: String): Boolean {
        val target = listener
        if (paused || target == null) return false
        val uri = Uri.parse(code)
        val barcode = HashMap<String, HashMap<String, Any>>()
        when (uri.scheme?.lowercase()) {
            "mailto" -> barcode["email"] = hashMapOf(
                "address" to uri.schemeSpecificPart.substringBefore('?'),
                "subject" to (query(uri, "subject") ?: ""),
                "body" to (query(uri, "body") ?: ""),
                "type" to 0
            )
            "tel" -> barcode["phone"] = hashMapOf("number" to uri.schemeSpecificPart, "type" to 0)
            "geo" -> uri.schemeSpecificPart.substringBefore('?').split(",").let {
                barcode["geoPoint"] = hashMapOf("lat" to it[0], "lng" to it.getOrElse(1) { "" })
            }
            "http", "https" -> barcode["url"] = hashMapOf("url" to code, "title" to "")
            else -> barcode["displayValue"] = hashMapOf("displayValue" to code)
        }
        target.onQrSuccess(barcode)
        return true
    }

    private fun query(uri: Uri, key: String): String? =
        uri.schemeSpecificPart.substringAfter('?', "").split("&")
            .firstOrNull { it.startsWith("$key=") }?.substringAfter("=")?.let { Uri.decode(it) }
}
