/*
 * Binds a list of filter options into rows of a filter popup, each with a colour swatch, a name, a
 * check mark and a divider. onCreateViewHolder inflates the row layout, and onBindViewHolder
 * styles the row from the MooTheme, fills it through ViewHolder.bind and attaches a click handler.
 * The click changes the shared FilterItem objects in place. It flips the item's selection, and for
 * a non-category item it narrows the selection to that one item through manageDateFilter. It then
 * calls clearFlag on the FilterClick and refreshes both this adapter and the outer
 * FilterModalAdapter.
 */
package com.melralor.academiccalendar.templates.list.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.academiccalendar.R
import com.melralor.academiccalendar.templates.FilterClick
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.filter.FilterItem

/**
 * adapter is the outer adapter, which is refreshed after every row click; checkIcon is passed to
 * each row's selected image.
 */
class FilterModalItemAdapter(
    val adapter: FilterModalAdapter,
    private val filterItemList: MutableList<FilterItem>,
    private val filterClick: FilterClick,
    val theme: MooTheme,
    val checkIcon: Int
) :
    RecyclerView.Adapter<FilterModalItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.filter_popup_bottom_row_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = filterItemList.size

    /**
     * Runs on every rebind, so the click listener is replaced each time and captures the
     * FilterItem at the current position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val filterItem = filterItemList[position]

        // Only the first row hides its divider; both branches set the visibility because row views
        // are recycled.
        if (position == 0) {
            holder.divider.visibility = View.GONE
        } else {
            holder.divider.visibility = View.VISIBLE
        }

        applyTheme(holder)

        holder.bind(filterItem)

        holder.constraint.setOnClickListener {
            // For a non-category item, manageDateFilter overrides this toggle: clicking an already
            // selected item flips it to false, then the loop sets it back to true because its id
            // matches.
            filterItem.isSelected = !filterItem.isSelected

            if (!filterItem.isCategory) {
                manageDateFilter(filterItem.id)
            }

            filterClick.clearFlag()

            // Redraws every row here and in the outer adapter, because one click can change the
            // selection of other items.
            notifyDataSetChanged()
            adapter.notifyDataSetChanged()
        }
    }

    // Leaves only the item with the given id selected
    private fun manageDateFilter(id: String) {

        // If an id appears more than once, every item with that id ends up selected.
        for (i in filterItemList.indices) {
            val list = filterItemList[i]
            list.isSelected = (id == list.id)

            filterItemList[i] = list
        }
    }

    private fun applyTheme(holder: ViewHolder) {

        theme.getStyle("academiccalendar_list_filterSelectionTitle")?.let {
            holder.itemName.setStyle(it)
        }

        theme.getStyle("academiccalendar_list_filterSelectionSeperator")?.let {
            holder.divider.setStyle(it)
        }

        theme.getStyle("academiccalendar_list_filterSelectionBgView")?.let {
            // Falls back to 0 when the style defines no backgroundColor.
            holder.constraint.setBackgroundColor(it.backgroundColor ?: 0)
        }
    }

    /**
     * Declared inner so bind can read the adapter's checkIcon.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint) as ConstraintLayout
        private val itemColor: MooShape = itemView.findViewById(R.id.color_item) as MooShape
        val itemName: MooText = itemView.findViewById(R.id.item_name_text) as MooText
        private val selectedImage: MooImage = itemView.findViewById(R.id.item_selected_image) as MooImage
        val divider: MooShape = itemView.findViewById(R.id.divider) as MooShape

        fun bind(item: FilterItem) {

            item.color?.let { itemColor.setBackgroundColor(MooResources.getColor(it)) }
            itemName.text = item.name
            selectedImage.setImage(checkIcon)

            // Both branches set visibility so a recycled row never keeps a stale check mark.
            if (item.isSelected) {
                selectedImage.visibility = View.VISIBLE
            } else {
                selectedImage.visibility = View.GONE
            }
        }
    }
}
