/*
 * Binds each SummaryInfo to a key/value row. The key and value are styled with the theme's
 * summaryKey and summaryValue styles when the theme has them.
 */
package com.melralor.transcript.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooText
import com.melralor.transcript.R
import com.melralor.transcript.module.data.SummaryInfo

/**
 * The summary's key/value grid.
 */
class SummaryAdapter(val context: Context, val list: List<SummaryInfo>, val fragment: MooFragment) :
    RecyclerView.Adapter<SummaryAdapter.ViewHolder>() {

    /**
     * Rows are inflated with the constructor's context rather than the parent's, so that context
     * supplies the row's theme attributes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.transcript_summary_item, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.key.text = list[position].key
        holder.value.text = list[position].value
        // Each style is applied after the text and only when the theme has the key; since the keys
        // are fixed, every row gets the same styling.
        fragment.theme.getStyle("transcript_list_summaryKey")?.let { holder.key.setStyle(it) }
        fragment.theme.getStyle("transcript_list_summaryValue")?.let { holder.value.setStyle(it) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val key: MooText = itemView.findViewById(R.id.summary_key)
        val value: MooText = itemView.findViewById(R.id.summary_value)
    }
}
