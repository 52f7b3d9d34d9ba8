package com.melralor.core.network.connector.mib

import com.melralor.core.implementations.BuildConfig
import com.melralor.core.implementations.MooLog

internal object Constants {
    const val TAG = "MibConstants"

    const val HEADER_AUTHORIZATION = "Authorization"

    val baseHeaders = mapOf<String, String>()

    // "platform" is only added when MOBILE_SERVICE is defined; otherwise the error is logged
    val baseParams = mutableMapOf<String, Any>().apply {
        // Runs once, on first access to Constants, so the missing-value error is logged at most
        // once.
        val mobileService = BuildConfig.MOBILE_SERVICE
        if (mobileService != null) {
            put("platform", mobileService)
        } else {
            MooLog.e(TAG, "'MOBILE_SERVICE' was not defined in the project.")
        }
    }
}
