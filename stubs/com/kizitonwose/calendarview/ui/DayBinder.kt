// Stand-in for the unserved com.kizitonwose.calendarview 1.x library (threetenbp based).
package com.kizitonwose.calendarview.ui

import android.view.View
import com.kizitonwose.calendarview.model.CalendarDay

/**
 * Creates and fills the containers of day cells.
 */
interface DayBinder<T : ViewContainer> {
    /** Wraps a freshly inflated day view; called once per cell, in grid order. */
    fun create(view: View): T

    /** Shows [day] in [container]; called again whenever the cell is refreshed. */
    fun bind(container: T, day: CalendarDay)
}
