/*
 * Template names, used as ids through each constant's name string.
 */
package com.melralor.qrscan.module

enum class Templates {
    list,
    internalWebView,
    dashboardWidget
}
