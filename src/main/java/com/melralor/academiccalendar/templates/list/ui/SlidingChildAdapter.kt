package com.melralor.academiccalendar.templates.list.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.academiccalendar.R
import com.melralor.academiccalendar.module.data.EventList
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText

/**
 * Type: UI
 * Description: Adapter responsible to show child view in list view
 */
class SlidingChildAdapter(
    private var mList: List<EventList>,
    private var academicListFragment: AcademicListFragment
) :
    RecyclerView.Adapter<SlidingChildAdapter.ViewHolder>() {
    /**
     * Called when RecyclerView needs a new RecyclerView.ViewHolder of the given type to represent an item.Inflate the layout for SlidingChildAdapter.
     * @param parent parent ViewGroup
     * @param viewType type of view
     * @return ViewHolder instance
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.landscape_popup_child_row, parent, false)
        return ViewHolder(view)
    }

    /**
     * Returns quantity of child items
     * @return size of list
     */
    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method updates the contents of the RecyclerView.ViewHolder.itemView
     * @param holder ViewHolder representing each item view
     * @param position position of item in list
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ItemsViewModel: EventList = mList[position]
        holder.description.text = ItemsViewModel.eventDescription
        holder.event.text = ItemsViewModel.eventTitle
        // Only the last row hides its separator. Holders are recycled, so every other row must
        // reset it to VISIBLE.
        if (position == mList.size-1) holder.separator.visibility = View.GONE
        else holder.separator.visibility = View.VISIBLE
        // The listener is reset on each bind so a recycled row reports its current item, not an
        // earlier one.
        holder.constraint.setOnClickListener { academicListFragment.onEventItemClickListener(ItemsViewModel) }
        // Styles are reapplied on every bind from the fragment's current theme.
        applyTheme(holder)
    }

    private fun applyTheme(holder: ViewHolder) {
        val theme = academicListFragment.theme

        // apply theme
        theme.getStyle("academiccalendar_list_popupEventTitle")
            ?.let { holder.event.setStyle(it) }
        theme.getStyle("academiccalendar_list_popupDateOptional")
            ?.let { holder.description.setStyle(it) }
        theme.getStyle("academiccalendar_list_popupEventSeperator")
            ?.let { holder.separator.setStyle(it) }
    }

    /**
     * View holder for a popup child row
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val event: MooText = itemView.findViewById(R.id.event)
        val description: MooText = itemView.findViewById(R.id.title)
        val separator: MooShape = itemView.findViewById(R.id.separator)
    }
}
