/*
 * Binds RequestItem rows to the item layout and sends row taps back to the owning
 * RequestListFragment. Each row shows the title, type and subtitle, plus a three-dot icon that is
 * visible only when the item has more information. Tapping the icon opens a
 * MoreDetailDialogFragment listing those entries. The list is replaced through loadItems, and the
 * caller must then notify the adapter. Theme styles are applied again on every bind.
 */
package com.melralor.subjectsenrollment.templates.requestlist.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.moreDetail.MoreDetailDialogFragment
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentRequestlistsendItemBinding
import com.melralor.subjectsenrollment.module.data.RequestItem
import java.util.ArrayList

class InboxListAdapter(
    private val resources: MooViewResources,
    private var list: List<RequestItem>,
    private val requestListFragment: RequestListFragment
) :
    RecyclerView.Adapter<InboxListAdapter.ViewHolder>() {

    /**
     * Replaces the backing list without notifying; InboxFragment calls notifyDataSetChanged right
     * after.
     */
    fun loadItems(list: List<RequestItem>) {
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val binding =
            SubjectsenrollmentRequestlistsendItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]

        // Set Info
        holder.itemBinding.additionalIcon.setImage(resources = requestListFragment.getImage("threedot"))

        holder.itemBinding.requestName.text = item.title
        holder.itemBinding.courseCode.text = item.type
        holder.itemBinding.courseDetail.text = item.subTitle

        // More Information
        if(item.moreInformation != null && item.moreInformation.isEmpty() == false){
            holder.itemBinding.additionalIcon.visibility = View.VISIBLE
        }
        else{
            holder.itemBinding.additionalIcon.visibility = View.INVISIBLE
        }

        // Set Click Listeners
        holder.itemBinding.constraintLayout.setOnClickListener {
            // Listeners are set again on each bind, so recycled holders always act on the item
            // currently shown.
            requestListFragment.onRequestItemClick(item)
        }

        holder.itemBinding.additionalIcon.setOnClickListener {
            // Go through activity
            val activity = requestListFragment.activity
            // The fragment manager is null when the parent has no activity; in that case the
            // dialog is built but never shown.
            val fm: FragmentManager? = activity?.supportFragmentManager

            // Setup popup
            val newDialog: MoreDetailDialogFragment =
                MoreDetailDialogFragment(requestListFragment)
            val args = Bundle()
            args.putString("title", requestListFragment.getString("detailPopUpHeader"))

            val items = ArrayList<MoreInfo>()
            // The entries are copied into an ArrayList so the list can be stored with
            // putSerializable under "map".
            items.addAll(item.moreInformation)

            args.putSerializable("map", items)

            newDialog.arguments = args

            // Show popup
            if (fm != null) {
                newDialog.show(fm, "requestPopup")
            }
        }

        // Apply other theme items
        applyTheme(holder)
    }

    /**
     * Each style is optional; a missing key leaves the view as the layout inflated it.
     */
    private fun applyTheme(holder: ViewHolder) {
        // Request name
        val requestNameStyle = resources.theme.getStyle("courseName")
        requestNameStyle?.let { holder.itemBinding.requestName.setStyle(it) }

        // Request Type
        val requestCodeStyle = resources.theme.getStyle("courseCode")
        requestCodeStyle?.let { holder.itemBinding.courseCode.setStyle(it) }

        // Request Detail
        val requestDetailStyle = resources.theme.getStyle("courseDetail")
        requestDetailStyle?.let { holder.itemBinding.courseDetail.setStyle(it) }

        // Itembackground
        val selectedBackGroundStyle = resources.theme.getStyle("bg")
        // The background changes only when the "bg" style exists and defines a color.
        if (selectedBackGroundStyle != null) {
            selectedBackGroundStyle.backgroundColor?.let {
                holder.itemBinding.constraintLayout.setBackgroundColor(
                 it
                )
            }
        }

    }

    inner class ViewHolder(val itemBinding: SubjectsenrollmentRequestlistsendItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root)

}
