// Stand-in for the unserved com.kizitonwose.calendarview 1.x library (threetenbp based).
package com.kizitonwose.calendarview.model

import org.threeten.bp.LocalDate

/**
 * One cell of a month grid.
 *
 * @property date the date the cell shows.
 * @property owner whether the date is in the shown month or in a neighbouring one.
 */
data class CalendarDay(val date: LocalDate, val owner: DayOwner) {
    /** Day of month of [date]. */
    val day: Int
        get() = date.dayOfMonth
}
