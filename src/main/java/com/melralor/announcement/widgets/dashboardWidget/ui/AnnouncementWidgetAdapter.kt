package com.melralor.announcement.widgets.dashboardWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.announcement.R
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.widgets.AnnouncementWidgetClick
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.theme.MooText

/**
 * One card per announcement, up to widgetCount, then a "go to list" card; a single empty card
 * when there are none. Every card but an announcement opens the list.
 */
class AnnouncementWidgetAdapter(
    private var items: List<AnnouncementList>,
    private val widget: MooWidget,
    private val click: AnnouncementWidgetClick,
    private var widgetCount: Int?
) : RecyclerView.Adapter<AnnouncementWidgetAdapter.RowHolder>() {

    companion object {
        const val TAG = "AnnouncementWidgetAdapter"
        private const val ITEM = 1
        private const val GO_TO_LIST = 2
        private const val EMPTY = 3
    }

    private var emptyNeeded = false
    private var groupBlockType = "string"

    /** A row: its title and subtitle. */
    class RowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: MooText = itemView.findViewById(R.id.title)
        val subtitle: MooText = itemView.findViewById(R.id.subtitle)
    }

    /**
     * Replaces the rows; [emptyNeeded] shows the empty card when [list] is empty.
     */
    fun loadItems(list: List<AnnouncementList>, widgetCount: Int?, emptyNeeded: Boolean) {
        this.items = list
        this.widgetCount = widgetCount
        this.emptyNeeded = emptyNeeded
    }

    /**
     * How a card's date is shown: "string" as sent, else the date is left out.
     */
    fun setGroupBlockType(type: String) {
        groupBlockType = type
    }

    private val shown get() = widgetCount?.let { minOf(it, items.size) } ?: items.size

    override fun getItemCount() = if (items.isEmpty()) (if (emptyNeeded) 1 else 0) else shown + 1

    override fun getItemViewType(position: Int) = when {
        items.isEmpty() -> EMPTY
        position < shown -> ITEM
        else -> GO_TO_LIST
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.announcement_widget_row, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        when (holder.itemViewType) {
            ITEM -> {
                val item = items[position]
                holder.title.text = item.title
                holder.subtitle.text = listOfNotNull(item.date.takeIf { groupBlockType == "string" }, item.description)
                    .joinToString("\n")
                holder.itemView.setOnClickListener { click.announcementDetailViaWidgetClick(item) }
            }
            else -> {
                holder.title.text = widget.getString(if (holder.itemViewType == EMPTY) "noAnnouncements" else "goToAnnouncements")
                holder.subtitle.text = ""
                holder.itemView.setOnClickListener { click.goToAnnouncementListViaWidgetClick() }
            }
        }
    }
}
