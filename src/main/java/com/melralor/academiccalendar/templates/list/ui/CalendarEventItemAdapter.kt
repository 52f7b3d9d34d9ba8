/*
 * Binds one row per event in a day's list, showing the category name, title, an optional
 * description and a category-coloured icon, with a separator between rows. Holders are recycled,
 * so every optional view is reset on each bind: subtitle and separator visibility are set in both
 * branches, and the icon background is restored from a copy taken when the holder was created.
 * Taps on a row are forwarded to the hosting fragment.
 */
package com.melralor.academiccalendar.templates.list.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.academiccalendar.R
import com.melralor.academiccalendar.module.data.EventList
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme

class CalendarEventItemAdapter(private val fragment: MooFragment?, var eventList: List<EventList>) :
    RecyclerView.Adapter<CalendarEventItemAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.calendar_event_row_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return eventList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val category: MooText = itemView.findViewById(R.id.category_text)
        val categoryIcon: MooShape = itemView.findViewById(R.id.category_icon)
        /**
         * This is captured when the holder is created, before any bind can replace the background
         * with a colour; newDrawable later gives a separate instance, so recycled rows do not
         * share one drawable.
         */
        val defaultIconBackground = categoryIcon.background?.constantState
        val title: MooText = itemView.findViewById(R.id.title_text)
        val subtitle: MooText = itemView.findViewById(R.id.subtitle_text)
        val separator: MooShape = itemView.findViewById(R.id.separator)
        val mainConstaintLayout: ConstraintLayout = itemView.findViewById(R.id.mainConstraintLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = eventList[position]
        holder.category.text = item.category?.categoryName
        holder.title.text = item.eventTitle
        // Null and empty descriptions are treated alike, and GONE removes the subtitle from the
        // layout rather than leaving a blank gap.
        if (item.eventDescription.isNullOrEmpty()) {
            holder.subtitle.visibility = View.GONE
        } else {
            holder.subtitle.visibility = View.VISIBLE
            holder.subtitle.text = item.eventDescription
        }
        // With no category or no colour code, the icon gets back its inflated background.
        item.category?.colorCode?.let {
            holder.categoryIcon.setBackgroundColor(MooResources.getColor(it))
        } ?: run {
            holder.categoryIcon.background = holder.defaultIconBackground?.newDrawable()
        }
        // Only the last row loses its separator: with three events, positions 0 and 1 show it and
        // position 2 hides it.
        if (position == eventList.size - 1) {
            holder.separator.visibility = View.GONE
        } else {
            holder.separator.visibility = View.VISIBLE
        }
        // The cast means a null fragment makes the tap do nothing, while a fragment of any other
        // type makes it throw ClassCastException.
        holder.mainConstaintLayout.setOnClickListener {
            (fragment as AcademicListFragment?)?.onEventItemClickListener(item)
        }

        applyTheme(holder)

    }


    /**
     * Each style key is looked up independently, so a missing key leaves only that one view
     * unstyled.
     */
    fun applyTheme(holder: CalendarEventItemAdapter.ViewHolder) {
        val theme = MooTheme()
        theme.getStyle("academiccalendar_list_eventCategory")?.let {
            holder.category.setStyle(it)
        }
        theme.getStyle("academiccalendar_list_eventTitle")?.let {
            holder.title.setStyle(it)
        }
        theme.getStyle("academiccalendar_list_eventSubtitle")?.let {
            holder.subtitle.setStyle(it)
        }

        theme.getStyle("academiccalendar_list_lineSeperatorGrey")?.let {
            holder.separator.setStyle(it)
        }

    }
}
