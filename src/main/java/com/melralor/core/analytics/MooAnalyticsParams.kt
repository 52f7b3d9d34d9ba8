/*
 * String constants for analytics: the keys of the params map sent with an event, and the one value
 * defined for the type key.
 */
package com.melralor.core.analytics

/**
 * Parameter keys of analytics events.
 */
object MooAnalyticsParams {
    const val STATUS = "status"
    const val ENDPOINT = "endpoint"
    const val VERSION = "version"
    const val RESPONSE_TIME = "response_time"
    const val REQUEST_ID = "request_id"
    const val SCREEN_NAME = "screen_name"
    const val SCREEN_CLASS = "screen_class"
    const val DISPLAY_SCALE = "display_scale"
    const val URL = "url"
    const val TYPE = "type"
    const val ITEM_NAME = "item_name"
    const val ITEM_CATEGORY = "item_category"
}

/**
 * Values of the [MooAnalyticsParams.TYPE] parameter.
 */
object MooAnalyticsTypeValue {
    const val TAP = "tap"
}
