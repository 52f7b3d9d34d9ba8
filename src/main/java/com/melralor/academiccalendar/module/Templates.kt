/*
 * Template identifiers. Each constant's name is the key used for configuration lookups.
 */
package com.melralor.academiccalendar.module

enum class Templates {

    list,
    dashboardWidget,
    detail
}
