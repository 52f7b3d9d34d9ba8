// Stand-in for the unserved com.kizitonwose.calendarview 1.x library (threetenbp based).
package com.kizitonwose.calendarview.model

/**
 * Which month a day cell belongs to, relative to the month whose grid shows it.
 */
enum class DayOwner {
    /** A leading day from the month before, filling the first week row. */
    PREVIOUS_MONTH,

    /** A day of the shown month. */
    THIS_MONTH,

    /** A trailing day from the month after, filling the last week row. */
    NEXT_MONTH
}
