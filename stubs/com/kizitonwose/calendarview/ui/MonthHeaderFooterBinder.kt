// Stand-in for the unserved com.kizitonwose.calendarview 1.x library (threetenbp based).
package com.kizitonwose.calendarview.ui

import android.view.View
import com.kizitonwose.calendarview.model.CalendarMonth

/**
 * Creates and fills the container of a month page's header.
 */
interface MonthHeaderFooterBinder<T : ViewContainer> {
    /** Wraps a freshly inflated header view. */
    fun create(view: View): T

    /** Shows [month] in [container]; called before the page's day cells are created or bound. */
    fun bind(container: T, month: CalendarMonth)
}
