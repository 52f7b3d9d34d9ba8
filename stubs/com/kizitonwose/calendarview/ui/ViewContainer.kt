// Stand-in for the unserved com.kizitonwose.calendarview 1.x library (threetenbp based).
package com.kizitonwose.calendarview.ui

import android.view.View

/**
 * Holds an inflated day or month header view; subclasses keep references to its child views.
 *
 * @property view the inflated view the calendar places in its grid.
 */
open class ViewContainer(val view: View)
