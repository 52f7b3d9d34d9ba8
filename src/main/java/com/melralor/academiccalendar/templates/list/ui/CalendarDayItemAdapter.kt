/*
 * Binds one row per day in a month's event list. Each row shows the day's date, reformatted from
 * its timestamp in UTC, and holds a nested vertical list whose rows come from
 * CalendarEventItemAdapter. The fragment is passed unchanged to that nested adapter, and a themed
 * style is applied to the day label on every bind.
 */
package com.melralor.academiccalendar.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.academiccalendar.R
import com.melralor.academiccalendar.module.data.DateWiseEvent
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.utils.getLocale
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * Nothing in this class reassigns dayList or notifies changes, so the rows stay as given at
 * construction.
 */
class CalendarDayItemAdapter(
    private val fragment: MooFragment?,
    private val context: Context,
    private var dayList: List<DateWiseEvent>
) :
    RecyclerView.Adapter<CalendarDayItemAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.calendar_day_event_row_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dayList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayText: MooText = itemView.findViewById(R.id.day_text)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dayWiseList = dayList[position]
        // A new layout manager and nested adapter are built on every bind, so a recycled holder
        // never keeps the previous day's events.
        holder.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val childAdapter = CalendarEventItemAdapter(fragment, dayWiseList.eventList)
        holder.recyclerView.adapter=childAdapter
        holder.dayText.text = getCustomDate(dayWiseList.date)
        applyTheme(holder)
    }


    /**
     * A fresh MooTheme is created on each call; if no style exists under the key, the label keeps
     * whatever style it already had.
     */
    fun applyTheme(holder:CalendarDayItemAdapter.ViewHolder) {
        val theme = MooTheme()
        theme.getStyle("academiccalendar_list_listDay")?.let {
            holder.dayText.setStyle(it)
        }

    }


    // Parses a UTC timestamp and formats it, still in UTC, with the given pattern.
    private fun getCustomDate(dateInUTC: String, outputFormat: String = "EEEE',' dd"): String {
        // Input must match this pattern exactly, including milliseconds and a literal Z;
        // non-matching text makes parse throw ParseException, which is not caught here or in
        // onBindViewHolder.
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", AndroidApplication.applicationContext().getLocale())
        parser.timeZone = TimeZone.getTimeZone("UTC")
        val date = parser.parse(dateInUTC)
        val formatter = SimpleDateFormat(outputFormat, AndroidApplication.applicationContext().getLocale())
        // Because UTC is used for both parsing and formatting, the weekday and day-of-month shown
        // belong to the UTC instant, not to the device's time zone.
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        return formatter.format(date)
    }


}
