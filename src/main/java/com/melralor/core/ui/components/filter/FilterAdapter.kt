package com.melralor.core.ui.components.filter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme

/**
 * The rows of a [FilterLayout]: a title row for each group followed by one row per item, the
 * selected ones marked with [checkIcon].
 * Tapping a category item toggles it; tapping a date item selects it and deselects the others of
 * its group. Every change is reported to [click] as the whole current selection.
 */
class FilterAdapter(
    private val context: Context,
    list: List<FilterData>,
    private val theme: MooTheme,
    private val checkIcon: Int,
    private val click: FilterClick
) : RecyclerView.Adapter<FilterAdapter.RowHolder>() {

    companion object {
        const val TAG = "FilterAdapter"
        private const val TYPE_TITLE = 0
        private const val TYPE_ITEM = 1
    }

    private var list: List<FilterData> = list

    /**
     * One entry per row: the group, and the item or null for the group's title row.
     */
    private var rows: List<Pair<FilterData, FilterItem?>> = rowsOf(list)

    init {
        click.filterApply(FilterMutableData(filterList = list))
    }

    /**
     * Shows [list] instead of the current groups and reports it as the current selection.
     */
    fun loadItems(list: List<FilterData>) {
        this.list = list
        rows = rowsOf(list)
        click.filterApply(FilterMutableData(filterList = list))
    }

    private fun rowsOf(list: List<FilterData>): List<Pair<FilterData, FilterItem?>> =
        list.flatMap { group -> listOf<Pair<FilterData, FilterItem?>>(group to null) + group.filters.map { group to it } }

    //region RecyclerView.Adapter
    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = if (rows[position].second == null) TYPE_TITLE else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        val text = MooText(context)
        row.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val check = MooImage(context)
        row.addView(check, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        if (viewType == TYPE_TITLE) {
            check.visibility = View.GONE
            theme.getStyle("filterSectionTitle")?.let { text.setStyle(it) }
        } else {
            check.setImage(checkIcon)
            theme.getStyle("filterSelectionTitle")?.let { text.setStyle(it) }
        }
        return RowHolder(row, text, check)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val (group, item) = rows[position]
        if (item == null) {
            holder.text.text = group.title
            holder.itemView.setOnClickListener(null)
            return
        }
        holder.text.text = item.title
        holder.check.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener { select(group, item) }
    }
    //endregion

    /**
     * Applies a tap on [item] of [group] and reports the new selection.
     */
    private fun select(group: FilterData, item: FilterItem) {
        if (item.isCategory) {
            item.isSelected = !item.isSelected
        } else {
            group.filters.forEach { it.isSelected = it.id == item.id }
        }
        click.clearFlag()
        click.filterApply(FilterMutableData(filterList = list))
        notifyDataSetChanged()
    }

    /**
     * A title or item row: its text and, for items, the check mark.
     */
    class RowHolder(view: View, val text: MooText, val check: MooImage) : RecyclerView.ViewHolder(view)
}
