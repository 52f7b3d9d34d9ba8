/*
 * Binds filter sections to rows of a list. Each row shows the section title above a nested
 * vertical list of that section's items, built by FilterModalItemAdapter. Every bind also reports
 * the full current section list to filterClick.filterApply and applies optional theme styles to
 * the title, separator and card. loadItems swaps the backing list without calling any notify
 * method, so the view refreshes only when told separately.
 */
package com.melralor.academiccalendar.templates.list.ui.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.academiccalendar.R
import com.melralor.academiccalendar.templates.FilterClick
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterMutableData

class FilterModalAdapter(
    val context: Context,
    private var filterDataList: List<FilterData>,
    private val filterClick: FilterClick,
    val theme: MooTheme,
    private val checkIcon: Int
) : RecyclerView.Adapter<FilterModalAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryName: MooText = itemView.findViewById(R.id.category_name_text)
        val cardView: CardView = itemView.findViewById(R.id.cardView)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view_item)
        val divider: MooShape = itemView.findViewById(R.id.divider)

        fun bind(filterData: FilterData) {
            categoryName.text = filterData.title
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.filter_popup_bottom_row_category, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val filterData = filterDataList[position]
        holder.bind(filterData)

        holder.recyclerView.layoutManager =
            LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
        // A fresh item adapter over a mutable copy of the section's item list is created on every
        // bind. The parent adapter is passed in as well.
        val filterItemAdapter =
            FilterModalItemAdapter(
                this,
                filterData.filters.toMutableList(),
                filterClick,
                theme,
                checkIcon
            )
        holder.recyclerView.adapter = filterItemAdapter
        // The inner list does not scroll on its own, so it moves with the outer list.
        holder.recyclerView.isNestedScrollingEnabled = false

        // This runs on every bind, not only on user action, so filterClick receives the whole
        // section list each time a row is bound.
        filterClick.filterApply(
            FilterMutableData(
                filterList = filterDataList
            )
        )
        applyTheme(holder)
    }

    override fun getItemCount(): Int {
        return filterDataList.size
    }

    fun loadItems(list: List<FilterData>) {
        filterDataList = list
    }

    /**
     * Each style is optional: a missing style leaves the layout's own look, and a null background
     * colour becomes 0.
     */
    private fun applyTheme(holder: ViewHolder) {
        theme.getStyle("academiccalendar_list_filterSectionTitle")?.let {
            holder.categoryName.setStyle(it)
        }
        theme.getStyle("academiccalendar_list_filterSelectionSeperator")?.let {
            holder.divider.setStyle(it)
        }
        theme.getStyle("academiccalendar_list_filterSectionBgView")?.let {
            holder.cardView.setCardBackgroundColor(it.backgroundColor ?: 0)
        }
    }
}
