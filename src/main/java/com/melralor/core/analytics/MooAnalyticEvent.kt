package com.melralor.core.analytics

/**
 * Analytics events, with the name they are logged under.
 */
enum class MooAnalyticEvent(val eventName: String) {
    ZUBRON_REQUEST("zubron_request"),
    VIEW_INTERACTION("view_interaction"),
    VIEW_ITEM("view_item"),
    SCREEN_VIEW("screen_view"),
    DEVICE_INFO("device_info")
}
