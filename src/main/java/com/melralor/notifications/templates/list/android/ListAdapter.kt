/*
 * Binds the rows of the notification popup. The popup supplies the theme styles, which are applied
 * when each row is created, and it is told to mark items read whenever a list is loaded. Taps go
 * to the click listener together with the row's current adapter position. The list field holds the
 * caller's list itself, not a copy, so later changes to that list are what counting and binding
 * see.
 */
package com.melralor.notifications.templates.list.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.getFormattedDate
import com.melralor.notifications.R
import com.melralor.notifications.module.data.Notification

/**
 * Rows of the notification list: title, date and a mark while unread. A tap goes to [click].
 */
internal class ListAdapter(
    private val popup: ListPopup,
    private val click: OnClickItem,
    private var list: MutableList<Notification>
) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

    /**
     * Taps on rows.
     */
    interface OnClickItem {
        fun onClick(item: Notification, position: Int)
    }

    /**
     * Shows [items] (the popup keeps removing from the same list); the shown notifications that
     * have nothing to open are marked read.
     */
    fun loadItems(items: MutableList<Notification>) {
        list = items
        // Marking runs on every load, after the reference swap. loadItems itself calls no notify
        // method.
        popup.markAsRead(items)
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved.
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.notifications_row, parent, false))
        // Styles are applied once per created holder, not on each bind. A missing style key leaves
        // the layout's default.
        popup.theme.getStyle("itemTitle")?.let { holder.title.setStyle(it) }
        popup.theme.getStyle("itemDate")?.let { holder.date.setStyle(it) }
        popup.theme.getStyle("unreadMark")?.let { holder.unread.setStyle(it) }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.title.text = item.title
        holder.date.text = item.date.getFormattedDate("dd/MM/yyyy HH:mm")
        // INVISIBLE rather than GONE keeps the mark's space, so read and unread rows keep the same
        // layout.
        holder.unread.visibility = if (item.unread) View.VISIBLE else View.INVISIBLE
        // adapterPosition is read at tap time rather than bind time, so it follows later removals.
        // It is NO_POSITION (-1) if the row is already leaving the adapter.
        holder.itemView.setOnClickListener { click.onClick(item, holder.adapterPosition) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: MooText = itemView.findViewById(R.id.notification_title)
        val date: MooText = itemView.findViewById(R.id.notification_date)
        val unread: MooShape = itemView.findViewById(R.id.notification_unread)
    }
}
