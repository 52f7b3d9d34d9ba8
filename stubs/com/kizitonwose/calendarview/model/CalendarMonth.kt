// Stand-in for the unserved com.kizitonwose.calendarview 1.x library (threetenbp based).
package com.kizitonwose.calendarview.model

import org.threeten.bp.YearMonth

/**
 * A month page of the calendar, as given to month header binders and the month scroll listener.
 *
 * @property yearMonth the month the page shows.
 */
data class CalendarMonth(val yearMonth: YearMonth)
