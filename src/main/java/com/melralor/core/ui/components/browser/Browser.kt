package com.melralor.core.ui.components.browser

import android.content.Intent
import android.net.Uri
import android.content.Context

import com.melralor.core.implementations.MooLog

private const val TAG = "Browser"

/**
 * Opens [url] in the device's browser. Nothing opens, and a line is logged, when no installed app
 * can show it.
 */
fun Context.openBrowser(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    } else {
        MooLog.d(TAG, "No app can open $url")
    }
}
