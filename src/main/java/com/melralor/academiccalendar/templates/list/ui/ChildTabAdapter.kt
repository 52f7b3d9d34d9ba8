/*
 * Renders an expandable list of months, each with a header and a nested list of day rows built by
 * CalendarDayItemAdapter. Expansion is tracked by the isExpand flag on the objects in monthList
 * together with selectedMonth. A tap calls manageExpand and then refreshes the whole list. Each
 * bind re-derives isExpand from selectedMonth when one is set. Whenever a month becomes expanded,
 * or is bound while expanded, its name is reported through childAdapterCommunication.
 */
package com.melralor.academiccalendar.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.academiccalendar.R
import com.melralor.academiccalendar.module.data.MonthWiseEvent
import com.melralor.academiccalendar.templates.ChildAdapterCommunication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme

class ChildTabAdapter(private val context: Context, private var monthList: MutableList<MonthWiseEvent>, private val fragment: MooFragment?, private val childAdapterCommunication: ChildAdapterCommunication) :
    RecyclerView.Adapter<ChildTabAdapter.ViewHolder>() {
    /**
     * An empty value means no month is selected, and binding then leaves each month's isExpand
     * flag unchanged.
     */
    private var selectedMonth: String=""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.calendar_pager_month_row_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return monthList.size
    }

    /**
     * Replaces the list and the selection without notifying the adapter, so the caller must
     * trigger a refresh before the change shows.
     */
    fun loadItems(list: MutableList<MonthWiseEvent>, selectedMonth: String) {
        this.monthList = list
        this.selectedMonth = selectedMonth
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.cardView)
        val monthText: MooText = itemView.findViewById(R.id.month_text)
        val arrowImage: MooImage = itemView.findViewById(R.id.arrow_image)
        val arrowImageLayout: LinearLayout = itemView.findViewById(R.id.arrow_image_layout)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = monthList[position]
        // Only the selected month stays expanded
        if (selectedMonth.isNotEmpty()) {
            // Matching ignores case, and the loop changes the objects in monthList, so the new
            // flags hold for every later bind.
            for (i in 0 until monthList.size) {
                val monthWiseEvent = monthList[i]
                monthWiseEvent.isExpand = selectedMonth.equals(monthWiseEvent.month,true)
                monthList[i] = monthWiseEvent
            }
        }
        holder.monthText.text = item.month
        holder.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val childAdapter = CalendarDayItemAdapter(fragment, context,item.dayWiseEvent)
        holder.recyclerView.adapter = childAdapter
        childAdapter.notifyDataSetChanged()
        val upArrow=fragment?.getImage("uparrow")
        val downArrow=fragment?.getImage("downarrow")
        if (item.isExpand) {
            holder.recyclerView.visibility = View.VISIBLE
            upArrow?.let { holder.arrowImage.setImage(it) }
            // Because the month is reported here, getMonthSelected fires every time the expanded
            // row is bound, not only when it is tapped.
            selectedMonth=item.month
            childAdapterCommunication.getMonthSelected(selectedMonth)
        } else {
            holder.recyclerView.visibility = View.GONE
            downArrow?.let { holder.arrowImage.setImage(it) }
        }
        // The header text, the arrow container and the arrow all trigger the same toggle. A full
        // refresh is needed because collapsing the other months changes rows besides this one.
        holder.monthText.setOnClickListener {
            manageExpand(item.month)
            notifyDataSetChanged()

        }
        holder.arrowImageLayout.setOnClickListener {
            manageExpand(item.month)
            notifyDataSetChanged()

        }
        holder.arrowImage.setOnClickListener {
            manageExpand(item.month)
            notifyDataSetChanged()

        }
        applyTheme(holder)
    }

    /**
     * Toggles the matching month and collapses all others. With A expanded, tapping B sets A
     * false, sets B true and selects B. Tapping B again clears B and empties selectedMonth, so
     * later binds skip the re-derive loop and every month stays collapsed.
     */
    private fun manageExpand(month: String) {
        for (i in 0 until monthList.size) {
            val monthWiseData = monthList[i]
            if(month.equals(monthWiseData.month,true)){
                monthWiseData.isExpand = !monthWiseData.isExpand
                if (monthWiseData.isExpand){
                    selectedMonth=month
                    childAdapterCommunication.getMonthSelected(selectedMonth)
                }else{
                    selectedMonth=""
                }
            }
            else{
                monthWiseData.isExpand = false
            }
            monthList[i] = monthWiseData
        }

    }

    /**
     * Uses the fragment's theme when there is one and otherwise a new MooTheme.
     */
    fun applyTheme(holder: ChildTabAdapter.ViewHolder) {
        val style=fragment?.theme?:MooTheme()
        style.getStyle("academiccalendar_list_background")?.let {
            // A style with no background colour sets 0, which as an ARGB colour is fully
            // transparent.
            holder.cardView.setCardBackgroundColor(it.backgroundColor?:0)
        }
        style.getStyle("academiccalendar_list_listMonth")?.let {
            holder.monthText.setStyle(it)
        }

    }


}
