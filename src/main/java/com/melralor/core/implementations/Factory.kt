package com.melralor.core.implementations

import android.content.Context
import com.melralor.core.analytics.LogAnalyticsProvider
import com.melralor.core.analytics.MooAnalyticsProvider

/**
 * Creates the providers of outside services named in the configuration.
 */
class Factory {

    /**
     * Analytics provider for the configured [analytics] name: the log-backed stand-in for Firebase.
     */
    fun getFirebase(context: Context, analytics: String): MooAnalyticsProvider? {
        MooLog.d(TAG, "Analytics '$analytics' for ${context.packageName}")
        return LogAnalyticsProvider(analytics)
    }

    companion object {
        const val TAG = "Factory"
    }
}
