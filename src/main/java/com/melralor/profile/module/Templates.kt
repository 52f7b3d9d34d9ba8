package com.melralor.profile.module

/**
 * Template ids of the profile module; the names are the keys of the module's "templates" in the
 * configuration.
 */
enum class Templates {
    detail,
    edit,
    widget,
    idCardPortrait,
    idCardLandscape
}
