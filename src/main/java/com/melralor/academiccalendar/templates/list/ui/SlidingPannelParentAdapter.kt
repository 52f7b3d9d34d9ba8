/*
 * A RecyclerView adapter that shows one row per key of a map of event groups, each row being a
 * category header above a nested vertical list of that group's events. loadItems stores the map
 * and a list of its keys, and onBindViewHolder turns an adapter position into a key through that
 * list. The header's name and colour come from the first event's category, and the nested list is
 * handed to a new SlidingChildAdapter that shares the same AcademicListFragment. Until loadItems
 * has run, the adapter reports no rows.
 */
package com.melralor.academiccalendar.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.academiccalendar.R
import com.melralor.academiccalendar.module.data.EventList
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText

class SlidingPannelParentAdapter(val context: Context, private var academicListFragment: AcademicListFragment) :
    RecyclerView.Adapter<SlidingPannelParentAdapter.ViewHolder>() {

    /**
     * Holds the map's keys in the map's own iteration order, so position 0 is the first key;
     * loadItems replaces it and gList together so the two stay in step.
     */
    private var keys: List<String> = emptyList()

    private lateinit var gList: Map<String, List<EventList>>


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.landscape_popup_parent_row, parent, false)
        return ViewHolder(view)
    }

    fun loadItems(list: Map<String, List<EventList>>) {
        keys = list.keys.toList()
        gList = list
    }

    override fun getItemCount(): Int {
        // gList is lateinit, so reading it before loadItems would throw; the row count is zero
        // instead.
        if (!::gList.isInitialized) return 0
        return gList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The header is taken from the group's first event, so every group must hold at least one
        // event or list[0] throws; a null category or colorCode falls back to "#ffffff" for both
        // the indicator and the separator.
        val list: List<EventList> = gList.getValue(keys[position])
        holder.eventCategory.text = list[0].category?.categoryName
        holder.categoryIndicator.setBackgroundColor(
            MooResources.getColor(
                list[0].category?.colorCode ?: "#ffffff"
            )
        )
        holder.separator.setBackgroundColor(
            MooResources.getColor(
                list[0].category?.colorCode ?: "#ffffff"
            )
        )
        applyTheme(holder)
        loadChild(holder, list)
    }

    private fun loadChild(holder: ViewHolder, list: List<EventList>) {
        // A new layout manager and child adapter are built on every bind, so a recycled row never
        // keeps the events of the group it showed before.
        holder.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val adapter = SlidingChildAdapter(list, academicListFragment)
        holder.recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryIndicator = itemView.findViewById<MooShape>(R.id.category_indicator)
        val eventCategory = itemView.findViewById<MooText>(R.id.event_category)
        val separator = itemView.findViewById<MooShape>(R.id.separator)
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.event_list)
    }

    private fun applyTheme(holder: ViewHolder) {
        val monthTitle = academicListFragment.theme.getStyle("academiccalendar_list_popupCategoryTitle")
        // A missing style leaves the title's look unchanged.
        monthTitle?.let { holder.eventCategory.setStyle(it) }

    }
}
