/*
 * Binds WithholdingItem objects to the rows of a RecyclerView, showing each item's
 * pendingItemTitle and styling each row from the shared theme. The adapter holds the list by
 * reference, and loadItems can swap it, but the adapter never notifies the RecyclerView of the
 * change itself.
 */
package com.melralor.subjectsenrollment.templates.withholdings.android

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.theme.MooViewResources
import com.melralor.subjectsenrollment.databinding.WithholdingsItemBinding
import com.melralor.subjectsenrollment.module.data.WithholdingItem

class WithholdingsListAdapter(private val resources: MooViewResources, private var list: List<WithholdingItem> ): RecyclerView.Adapter<WithholdingsListAdapter.ViewHolder>() {

    /**
     * Only replaces the list, so the caller must call notifyDataSetChanged afterwards, as the
     * fragment does. Otherwise the RecyclerView keeps showing stale rows.
     */
    fun loadItems(list: MutableList<WithholdingItem>){
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            WithholdingsItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var item = list[position]
        holder.itemBinding.withHoldingName.text = item.pendingItemTitle
        // Styles are reapplied on every bind because holders are recycled. A missing style or
        // background color is skipped, which leaves the layout default in place.
        applyTheme(holder)
    }

    private fun applyTheme(holder: ViewHolder) {
        resources.theme.getStyle("itemTitle")?.let{holder.itemBinding.withHoldingName.setStyle(it)}
        resources.theme.getStyle("headerBg")?.let{it.backgroundColor?.let{ it1 ->
            holder.itemBinding.constraintLayout.setBackgroundColor(it1)}}
    }

    inner class ViewHolder(val itemBinding: WithholdingsItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {}
}
