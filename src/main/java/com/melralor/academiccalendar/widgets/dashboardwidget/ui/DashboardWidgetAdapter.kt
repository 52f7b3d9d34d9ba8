/*
 * Drives a horizontal strip of day cells, one per DateWiseEvent, for the academic calendar
 * dashboard widget. onBindViewHolder sizes each cell to a seventh of the usable screen width and
 * formats the item's UTC timestamp into a day number and a short weekday name. It shows an event
 * marker when the day has events and styles the cell through applyTheme. Taps on any cell and the
 * event list of today's cell are reported to the parent through the WidgetChildToParentAdapter.
 */
package com.melralor.academiccalendar.widgets.dashboardwidget.ui

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.academiccalendar.R
import com.melralor.academiccalendar.module.data.DateWiseEvent
import com.melralor.academiccalendar.module.data.EventList
import com.melralor.academiccalendar.widgets.WidgetChildToParentAdapter
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.getLocale
import com.melralor.core.utils.toPx

import java.text.SimpleDateFormat
import java.util.TimeZone

class DashboardWidgetAdapter(
    private var mList: List<DateWiseEvent>,
    private var dashboardWidget: DashboardWidget,
    private val widgetChildToParentAdapter: WidgetChildToParentAdapter
) : RecyclerView.Adapter<DashboardWidgetAdapter.ViewHolder>() {
    /**
     * Holds the last width computed by getCellWidth; it is recomputed on every bind, so this
     * starting value is only used before the first bind.
     */
    private var cellWidth: Int = 1.toPx()

    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val dayName: MooText = itemView.findViewById(R.id.day_name)
        val day: MooText = itemView.findViewById(R.id.day)
        val eventPresent: MooText = itemView.findViewById(R.id.event_present)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.academic_calendarr_dashboard_view, parent, false))
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mList[position]
        // Recomputing per bind keeps cells matched to the current display width, for example after
        // rotation, at the cost of a display lookup per cell.
        cellWidth = getCellWidth()
        holder.constraint.layoutParams.width = cellWidth
        val date = getCustomDate(item.date, "d")
        val dayName = getCustomDate(item.date, "EEE")

        holder.day.text = date
        holder.dayName.text = dayName

        // The marker only says whether events exist; the number of events is not shown.
        if (item.eventList.size > 0) {
            holder.eventPresent.visibility = View.VISIBLE
        } else {
            holder.eventPresent.visibility = View.GONE
        }

        // Every cell reports the same parent callback, with no position or date, so the parent
        // cannot tell which day was tapped.
        holder.itemView.setOnClickListener {
            widgetChildToParentAdapter.onChildItemClick()
        }

        applyTheme(item.isToday, holder, item.eventList)
    }

    /**
     * Picks the day-number style by whether the cell is today; the marker and weekday styles are
     * the same for every cell. A style missing from the theme leaves that view's current style as
     * it is.
     */
    private fun applyTheme(
        isToday: Boolean,
        holder: ViewHolder,
        eventList: List<EventList>
    ) {
        if (isToday) {
            val style1: MooStyle? = dashboardWidget.theme.getStyle("academiccalendar_dashboardWidget_weekDayNumberToday")
            style1?.let { holder.day.setStyle(it) }
            // Today's events reach the parent only as a side effect of binding, so the parent
            // hears nothing until today's cell is bound and may hear it again each time that cell
            // is rebound.
            widgetChildToParentAdapter.eventList(eventList)
        } else {
            val style1: MooStyle? = dashboardWidget.theme.getStyle("academiccalendar_dashboardWidget_weekDayNumber")
            style1?.let { holder.day.setStyle(it) }
        }

        val style1: MooStyle? = dashboardWidget.theme.getStyle("academiccalendar_dashboardWidget_dayModalityView")
        style1?.let { holder.eventPresent.setStyle(it) }

        val style2: MooStyle? = dashboardWidget.theme.getStyle("academiccalendar_dashboardWidget_weekDayTitle")
        style2?.let { holder.dayName.setStyle(it) }
    }

    /**
     * The input must match the pattern exactly, with a literal trailing Z; otherwise parse throws
     * ParseException. Both formatters use UTC, so a midnight UTC timestamp keeps its calendar day
     * in negative-offset time zones.
     */
    private fun getCustomDate(dateInUTC: String, outputFormat: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", getLocale(AndroidApplication.applicationContext()))
        inputFormat.timeZone = TimeZone.getTimeZone("UTC")
        val dateUTC = inputFormat.parse(dateInUTC)
        val targetFormat = SimpleDateFormat(outputFormat, getLocale(AndroidApplication.applicationContext()))
        targetFormat.timeZone = TimeZone.getTimeZone("UTC")
        return targetFormat.format(dateUTC)
    }

    /**
     * The cast needs the widget's context to be an Activity, or it throws ClassCastException. If
     * 36.toPx() gives 108, a display 1080 pixels wide yields (1080 - 108) / 7 = 138 after integer
     * division.
     */
    private fun getCellWidth(padding: Int = 36): Int {
        val displaymetrics = DisplayMetrics()
        val widthPixels = (this.dashboardWidget.conntext as Activity).windowManager
        widthPixels.defaultDisplay.getMetrics(displaymetrics)
        return (displaymetrics.widthPixels - padding.toPx()) / 7
    }
}
