package com.melralor.core.ui.components.filter

/**
 * Ids of the date filter items; ANYTIME is the one that filters nothing.
 */
object FilterDate {

    enum class DateFilter { ANYTIME, TODAY, THISWEEK, THISMONTH }
}
