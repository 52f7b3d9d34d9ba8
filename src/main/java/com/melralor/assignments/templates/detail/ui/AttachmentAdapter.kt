/*
 * RecyclerView adapter with one row per attachment. The rows come from the adapter's own mutable
 * copy of the list. loadItems swaps in a new copy, and the caller must notify the adapter
 * afterwards. Each bound row sends a tap anywhere on it to the click handler, with that row's
 * attachment.
 */
package com.melralor.assignments.templates.detail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.assignments.R
import com.melralor.assignments.module.data.Attachments
import com.melralor.assignments.templates.OnAttachmentClick
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText

/**
 * Attachments of an assignment: icon, file name with its extension, and size; a tap goes to
 * [click].
 */
class AttachmentAdapter(
    private var list: MutableList<Attachments>,
    private val click: OnAttachmentClick
) : RecyclerView.Adapter<AttachmentAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: MooImage = itemView.findViewById(R.id.attachment_icon)
        val name: MooText = itemView.findViewById(R.id.attachment_name)
        val size: MooText = itemView.findViewById(R.id.attachment_size)
    }

    /**
     * Replaces the rows; the caller notifies the adapter.
     */
    fun loadItems(items: List<Attachments>) {
        // Because of the copy, later changes to the caller's list do not show until loadItems runs
        // again.
        list = items.toMutableList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.assignment_attachment_row, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // The name and extension are joined with nothing between them: "report" + ".pdf" gives
        // "report.pdf", and a null extension leaves "report".
        holder.name.text = item.fileName + item.extension.orEmpty()
        holder.size.text = item.fileSize.orEmpty()
        holder.icon.fromUrl(item.iconUrl)
        // The listener captures item, so it stays tied to this attachment until the holder is
        // bound again.
        holder.itemView.setOnClickListener { click.onClickAttachment(item) }
    }
}
