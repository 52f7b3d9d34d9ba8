/*
 * Fixed set of three modes for how a URL is handled.
 */
package com.melralor.emergency.module.data

enum class UrlMode {
    INTERNAL_BROWSER,
    NAVIGATION,
    NONE
}
