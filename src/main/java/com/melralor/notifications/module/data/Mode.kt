package com.melralor.notifications.module.data

import kotlinx.serialization.Serializable

/**
 * How a notification's url opens: an app or web link ([NAVIGATION]), the browser
 * ([INTERNAL_BROWSER]) or not at all ([NONE]).
 */
@Serializable
enum class Mode {
    NAVIGATION, INTERNAL_BROWSER, NONE
}
