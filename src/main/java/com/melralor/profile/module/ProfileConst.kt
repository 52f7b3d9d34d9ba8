package com.melralor.profile.module

/**
 * Events the profile module answers with a widget; the names are the event names.
 */
enum class ProfileConst {
    widget
}
