/*
 * RecyclerView adapter that lists attachments by file name, each with a delete icon. The owning
 * fragment supplies the icon resource and theme styles, and receives taps through
 * OnAttachmentDelete. Rows are font-scaled once when created and themed on every bind. loadItems
 * swaps in a new list and rebinds every row.
 */
package com.melralor.emergency.templates.create.android

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooResources
import com.melralor.emergency.databinding.EmergencyAttachmentItemBinding
import com.melralor.emergency.module.data.AttachmentVO
import com.melralor.emergency.templates.OnAttachmentDelete

class AttachmentAdapter(context: Context, var mList : List<AttachmentVO>, var emergencyCreateReportFragment: EmergencyCreateReportFragment)
    : RecyclerView.Adapter<AttachmentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemObject = EmergencyAttachmentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = ViewHolder(itemObject)
        // Scaling happens only at creation, so a recycled holder is not scaled again on rebind.
        addFontScale(holder)
        return holder
    }

    private fun addFontScale(holder: ViewHolder){
        val factor = MooResources.fontScale
        // Multiplies the layout's height in pixels by the font scale and truncates: 45 at factor
        // 1.3 gives 58.5, stored as 58.
        val defaultHeightP = holder.itemBinding.constraint.layoutParams.height * factor
        holder.itemBinding.constraint.layoutParams.height = defaultHeightP.toInt()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ItemsViewModel = mList[position]
        holder.itemBinding.attachedFilesTitle.text = ItemsViewModel.fileName
        holder.itemBinding.attachmentIcon.setImageResource(emergencyCreateReportFragment.getImage("delete"))
        // Both branches are needed because holders are recycled; with three items only position 2
        // hides its separator.
        if(position == mList.size-1) holder.itemBinding.separator.visibility = View.GONE else  holder.itemBinding.separator.visibility = View.VISIBLE
        // The listener captures this row's item, so a tap deletes the item bound at bind time; the
        // cast throws if the fragment does not implement OnAttachmentDelete.
        holder.itemBinding.attachmentIcon.setOnClickListener { (emergencyCreateReportFragment as OnAttachmentDelete).deleteAttachments(ItemsViewModel) }
        applyTheme(holder)
    }

    inner class ViewHolder(val itemBinding: EmergencyAttachmentItemBinding) : RecyclerView.ViewHolder(itemBinding.root)

    /**
     * Styles are looked up by name; a missing style leaves that view as inflated.
     */
    private fun applyTheme(holder: ViewHolder){
        val theme = emergencyCreateReportFragment.getTheme()
        var style = theme.getStyle("attachmentText")
        if (style !=null)
            holder.itemBinding.attachedFilesTitle.setStyle(style)
        style = theme.getStyle("fileSeparator")
        if (style !=null)
            holder.itemBinding.separator.setStyle(style)
    }

    fun loadItems(list : List<AttachmentVO>) {
        // Stores the given list reference; later changes to that list appear only after another
        // notify call.
        mList =  list
        notifyDataSetChanged()
    }
}
