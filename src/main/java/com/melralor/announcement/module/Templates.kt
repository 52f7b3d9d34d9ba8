package com.melralor.announcement.module

/**
 * Template ids of the module, as named in the configuration.
 */
enum class Templates {
    dashboardWidget
}
