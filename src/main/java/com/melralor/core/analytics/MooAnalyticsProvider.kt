package com.melralor.core.analytics

/**
 * Receiver of analytics events.
 */
interface MooAnalyticsProvider {
    /**
     * Records the event [name] with its [params].
     */
    fun logEvent(name: String, params: Map<String, Any?>)
}
