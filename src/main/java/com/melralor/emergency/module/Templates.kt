/*
 * Template identifiers; the controller passes each constant's name to lookups.
 */
package com.melralor.emergency.module

internal enum class Templates {
    detail,
    internalWebView,
    dashboardWidget,
    create
}
