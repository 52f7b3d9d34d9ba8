/*
 * Holds the views of one day cell in the calendar grid and wires its tap handling to a shared
 * AcademicLandscapeLogicView. A tap on a day of the shown month that is not already selected
 * stores that date and asks the logic view to refresh its adapter. Grid borders are chosen from a
 * counter kept on the logic view, which every new container reads and increments. Borders
 * therefore depend on the order in which containers are created: one after another, seven per row.
 */
package com.melralor.academiccalendar.templates.list.ui

import android.view.View

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.ViewContainer
import com.melralor.academiccalendar.R
import com.melralor.core.implementations.theme.MooText

class DayViewContainer constructor(logicView: AcademicLandscapeLogicView, view: View) : ViewContainer(view) {
    val textView: MooText
    /**
     * Must be assigned before the cell can be tapped; the click handler reads it, and reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var day: CalendarDay
    val layout: ConstraintLayout
    val event1: MooText
    val event2: MooText
    val event3: MooText
    val event1_cardview: CardView
    val event2_cardview: CardView
    val event3_cardview: CardView
    val borderLeft: DottedDivider
    val dividerRight: DottedDivider
    val dividerTop: DottedDivider
    val dividerBottom: DottedDivider
    val constraintLayout: ConstraintLayout
    private var logicView: AcademicLandscapeLogicView? = null

    init {
        // This must come before setBorder at the end of init, because setBorder dereferences it
        // with !!.
        this.logicView = logicView

        this.textView = view.findViewById(R.id.day)
        this.constraintLayout = view.findViewById(R.id.exFiveDayLayout);
        this.event1 = view.findViewById(R.id.event1)
        this.event2 = view.findViewById(R.id.event2)
        this.event3 = view.findViewById(R.id.event3)
        this.event1_cardview = view.findViewById(R.id.event1_cardview)
        this.event2_cardview = view.findViewById(R.id.event2_cardview)
        this.event3_cardview = view.findViewById(R.id.event3_cardview)

        //Day border lines
        this.borderLeft = view.findViewById(R.id.divider_left)
        this.dividerRight = view.findViewById(R.id.divider_right)
        this.dividerTop = view.findViewById(R.id.divider_top)
        this.dividerBottom = view.findViewById(R.id.divider_bottom)

        // This is the same exFiveDayLayout view that constraintLayout already holds.
        this.layout = view.findViewById(R.id.exFiveDayLayout)

        view.setOnClickListener {
            // Days owned by the previous or next month ignore taps. Re-tapping the selected date
            // skips a redundant adapter update.
            if (day.owner == DayOwner.THIS_MONTH && logicView.selectedDate != day.date) {
                logicView.selectedDate = day.date
                logicView.updateAdapterForDate(day.date)
            }
        }
        setBorder()
    }

    // Shows the grid lines of a day cell depending on its position (first row, first column or other)
    private fun setBorder() {
        // Counter 0 is the first cell and gets all four lines. Counts 1 to 6 finish the first row
        // and drop the left line, since the neighbour's right line covers it. Multiples of 7 start
        // later rows and drop the top line. For example, count 9 (9 % 7 = 2) keeps only right and
        // bottom. Every branch adds one, so the next container takes the next position.
        if (0 == logicView!!.count) {
                this.borderLeft.setVisibility(View.VISIBLE)
                this.dividerTop.setVisibility(View.VISIBLE)
                this.dividerRight.setVisibility(View.VISIBLE)
                this.dividerBottom.setVisibility(View.VISIBLE)
                logicView!!.count = logicView!!.count + 1
            } else if (1 <= logicView!!.count && 6 >= logicView!!.count) {
                this.borderLeft.setVisibility(View.GONE)
                this.dividerTop.setVisibility(View.VISIBLE)
                this.dividerRight.setVisibility(View.VISIBLE)
                this.dividerBottom.setVisibility(View.VISIBLE)
                logicView!!.count = logicView!!.count + 1
            } else if (0 == logicView!!.count % 7) {
                this.borderLeft.setVisibility(View.VISIBLE)
                this.dividerTop.setVisibility(View.GONE)
                this.dividerRight.setVisibility(View.VISIBLE)
                this.dividerBottom.setVisibility(View.VISIBLE)
                logicView!!.count += 1
            } else {
                this.borderLeft.setVisibility(View.GONE)
                this.dividerTop.setVisibility(View.GONE)
                this.dividerRight.setVisibility(View.VISIBLE)
                this.dividerBottom.setVisibility(View.VISIBLE)
                logicView!!.count= logicView!!.count + 1
            }

        // If the style exists, all four lines take its background colour, with 0 when that colour
        // is null. Without the style, the lines keep their default colour.
        logicView!!.theme.getStyle("academiccalendar_list_landscapeLineView")?.let {
            this.borderLeft.setDottedDashColor(it.backgroundColor ?: 0)
            this.dividerTop.setDottedDashColor(it.backgroundColor ?: 0)
            this.dividerRight.setDottedDashColor(it.backgroundColor ?: 0)
            this.dividerBottom.setDottedDashColor(it.backgroundColor ?: 0)
        }
    }
}
