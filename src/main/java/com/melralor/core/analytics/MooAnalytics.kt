package com.melralor.core.analytics

/**
 * Sends analytics events to the configured provider; nothing is sent when none is configured.
 */
object MooAnalytics {

    /**
     * The provider, set at boot when the configuration names one.
     */
    var analytics: MooAnalyticsProvider? = null

    /**
     * Sends [event] with [params].
     */
    fun sendEvent(event: MooAnalyticEvent, params: Map<String, Any?>) {
        analytics?.logEvent(event.eventName, params)
    }

    /**
     * Same as [sendEvent].
     */
    fun sentEvent(event: MooAnalyticEvent, params: Map<String, Any?>) = sendEvent(event, params)
}
