/*
 * Renders the classmates widget's summary cards, and every card shows the same data: the classmate
 * count, up to three names and, in image mode, one photo. The data and the card count come in
 * through loadItems, and the block type through setGroupBlockType. Both take effect only once the
 * caller notifies the adapter. A tap on any card opens the classmate list.
 */
package com.melralor.participants.widgets.subjectsClassmateWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.participants.R
import com.melralor.participants.module.TypeList
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.widgets.ParticipantWidgetClick

/**
 * Cards of the classmates widget ([widgetCount] of them, one by default): the number of classmates
 * and the first names; a tap opens the classmate list. With the group block type "image" the card
 * shows the first classmate's photo.
 */
class ClassmateWidgetAdapter(
    private var list: List<ParticipantVO>,
    private val click: ParticipantWidgetClick,
    private val widget: MooWidget,
    private var widgetCount: Int?
) : RecyclerView.Adapter<ClassmateWidgetAdapter.ViewHolder>() {

    /**
     * Empty until set, so the photo stays hidden by default.
     */
    private var groupBlockType = ""

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photo: MooImage = itemView.findViewById(R.id.participant_image)
        val count: MooText = itemView.findViewById(R.id.classmates_count)
        val names: MooText = itemView.findViewById(R.id.participant_name)
    }

    /**
     * Sets the classmates; the caller notifies the adapter.
     */
    fun loadItems(list: List<ParticipantVO>, widgetCount: Int?) {
        this.list = list
        this.widgetCount = widgetCount
    }

    fun setGroupBlockType(type: String) {
        groupBlockType = type
    }

    /**
     * A null count gives one card; 0 gives none.
     */
    override fun getItemCount() = widgetCount ?: 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.participants_classmate_widget_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each card binds the whole list, not the item at [position].
        holder.count.text = list.size.toString()
        // For example, five classmates A, B, C, D, E give "A, B, C…"; exactly three give "A, B, C"
        // with no ellipsis.
        holder.names.text = list.take(NAMES_SHOWN).joinToString(", ") { it.name } +
                if (list.size > NAMES_SHOWN) "…" else ""
        // An empty list hides the photo even in image mode, so list[0] below is reached only when
        // it exists.
        holder.photo.visibility = if (groupBlockType == "image" && list.isNotEmpty()) View.VISIBLE else View.GONE
        // Loaded only when visible, with the widget's "defaultprofile" image passed as the
        // fallback.
        if (holder.photo.visibility == View.VISIBLE) holder.photo.fromUrl(list[0].image, widget.getImage("defaultprofile"))
        // The filter is the enum name "CLASSMATE", which the list later turns back into TypeList.
        holder.itemView.setOnClickListener { click.goToClassmateListViaWidgetClick(TypeList.CLASSMATE.name) }
        // The style is reapplied on every bind.
        widget.theme.getStyle("itemTitle")?.let { holder.names.setStyle(it) }
    }

    companion object {
        const val TAG = "ClassmateWidgetAdapter"
        /**
         * The number of names shown before the ellipsis.
         */
        const val NAMES_SHOWN = 3
    }
}
