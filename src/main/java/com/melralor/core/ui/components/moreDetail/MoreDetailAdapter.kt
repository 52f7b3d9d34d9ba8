/*
 * Shows a list of MoreInfo entries as rows built in code. onCreateViewHolder makes a vertical pair
 * of styled texts once per holder, and onBindViewHolder only swaps in the key and value at the
 * position. Styles therefore stay fixed while the texts change as rows are recycled.
 */
package com.melralor.core.ui.components.moreDetail

import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme

/**
 * One row per [MoreInfo]: its key above its value, styled by [theme].
 */
class MoreDetailAdapter(private val theme: MooTheme, private val list: List<MoreInfo>) :
    RecyclerView.Adapter<MoreDetailAdapter.ViewHolder>() {

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // This is 12 dp in pixels, e.g. 36 px at density 3; top and bottom get half of it, 18
            // px.
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding / 2, padding, padding / 2)
        }
        val key = MooText(context)
        val value = MooText(context)
        row.addView(key)
        row.addView(value)
        // A style missing from the theme leaves that text unstyled instead of failing.
        theme.getStyle("moreDetail_itemTitle")?.let { key.setStyle(it) }
        theme.getStyle("moreDetail_itemValue")?.let { value.setStyle(it) }
        return ViewHolder(row, key, value)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.key.text = list[position].key
        holder.value.text = list[position].value
    }

    /**
     * A row with its key and value texts.
     */
    class ViewHolder(row: LinearLayout, val key: MooText, val value: MooText) : RecyclerView.ViewHolder(row)
}
