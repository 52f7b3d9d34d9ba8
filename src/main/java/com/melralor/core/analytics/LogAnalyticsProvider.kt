// Stand-in for Firebase Analytics: events are written to the log through MooLog.
package com.melralor.core.analytics

import com.melralor.core.implementations.MooLog

/**
 * Analytics provider that logs each event under the provider's [name].
 */
class LogAnalyticsProvider(private val name: String) : MooAnalyticsProvider {

    override fun logEvent(name: String, params: Map<String, Any?>) {
        MooLog.d(TAG, "[${this.name}] $name $params")
    }

    companion object {
        const val TAG = "Analytics"
    }
}
