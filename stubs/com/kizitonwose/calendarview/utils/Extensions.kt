// Stand-in for the unserved com.kizitonwose.calendarview 1.x library (threetenbp based).
package com.kizitonwose.calendarview.utils

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/** The month this date falls in. */
val LocalDate.yearMonth: YearMonth
    get() = YearMonth.of(year, month)
