/*
 * Binds request items to rows that show the id, title, code, subtitle and a status button. Tapping
 * a row or its menu icon opens a MoreDetailDialogFragment listing the item's extra information.
 * The list is a plain reference swapped by loadItems, so the caller must notify the adapter
 * afterwards, as SentFragment does. Images, strings and the fragment manager come from the
 * RequestListFragment passed in, and theme styles from MooViewResources are applied at the end of
 * each bind.
 */
package com.melralor.subjectsenrollment.templates.requestlist.android

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.moreDetail.MoreDetailDialogFragment
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentRequestsentItemBinding
import com.melralor.subjectsenrollment.module.data.RequestItem

class SentListAdapter(
    private val resources: MooViewResources,
    private var list: List<RequestItem>,
    private val requestListFragment: RequestListFragment
) : RecyclerView.Adapter<SentListAdapter.ViewHolder>() {

    /**
     * Does not notify the RecyclerView; the caller must trigger the redraw.
     */
    fun loadItems(list: List<RequestItem>) {
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = SubjectsenrollmentRequestsentItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // Set on every bind, including rows where the icon is hidden just below.
        holder.itemBinding.additionalIcon.setImage(requestListFragment.getImage("threedot"))

        holder.itemBinding.requestNo.text = item.id
        holder.itemBinding.requestName.text = item.title
        holder.itemBinding.courseCode.text = item.code
        holder.itemBinding.courseDetail.text = item.subTitle

        // INVISIBLE rather than GONE keeps the icon's layout space reserved when there is no extra
        // information.
        if (item.moreInformation.isNullOrEmpty()) {
            holder.itemBinding.additionalIcon.visibility = View.INVISIBLE
        } else {
            holder.itemBinding.additionalIcon.visibility = View.VISIBLE
        }

        // Only reachable while the icon is visible, which happens when moreInformation is
        // non-empty, because an invisible view receives no clicks.
        holder.itemBinding.additionalIcon.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                val fragmentManager = requestListFragment.activity?.supportFragmentManager

                val popupDialog = MoreDetailDialogFragment(requestListFragment)
                val bundle = Bundle()
                bundle.putString("title", requestListFragment.getString("detailPopUpHeader"))
                val moreInfoList : MutableList<MoreInfo> = mutableListOf()
                // Copies the items into a new mutable list and stores it under "map" as
                // Serializable for the dialog to read from its arguments.
                moreInfoList.addAll(item.moreInformation as Collection<MoreInfo>)
                bundle.putSerializable("map", moreInfoList as java.io.Serializable)
                popupDialog.arguments = bundle
                // Does nothing when the parent fragment has no activity, for example after it is
                // detached.
                if(fragmentManager != null) popupDialog.show(fragmentManager, "requestPopup")
            }
        })

        holder.itemBinding.constraintLayout.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // The whole row opens the same dialog as the icon, but only when there is extra
                // information to show.
                if (!item.moreInformation.isNullOrEmpty()) {
                    val fragmentManager = requestListFragment.activity?.supportFragmentManager

                    val popupDialog = MoreDetailDialogFragment(requestListFragment)
                    val bundle = Bundle()
                    bundle.putString("title", requestListFragment.getString("detailPopUpHeader"))
                    val moreInfoList : MutableList<MoreInfo> = mutableListOf()
                    moreInfoList.addAll(item.moreInformation as Collection<MoreInfo>)
                    bundle.putSerializable("map", moreInfoList as java.io.Serializable)
                    popupDialog.arguments = bundle
                    if(fragmentManager != null) popupDialog.show(fragmentManager, "requestPopup")
                }
            }
        })

        // Color.parseColor accepts strings such as "#FF0000" or "red". Strings it cannot parse
        // throw IllegalArgumentException, which is caught so the button keeps its themed
        // background.
        item.status?.statusColor?. let {
            try {
                holder.itemBinding.statusBtn.setBackgroundColor(Color.parseColor(it))
            } catch (illegalArgumentException: IllegalArgumentException) {
                // can't parse, leave theme value
            }
        }

        holder.itemBinding.statusBtn.text = item.status?.statusTitle

        // Runs last, so theme styles are applied after the per-item status colour and text.
        applyTheme(holder)
    }

    /**
     * Every style is optional, and a missing key leaves that view as it is. For "bg" only the
     * background colour is used, converted with toInt().
     */
    private fun applyTheme(holder: SentListAdapter.ViewHolder) {
        resources.theme.getStyle("statusBtn")?.also {
            holder.itemBinding.statusBtn.setStyle(it)
        }
        resources.theme.getStyle("requestNo")?.also {
            holder.itemBinding.requestNo.setStyle(it)
        }
        resources.theme.getStyle("courseName")?.also {
            holder.itemBinding.requestName.setStyle(it)
        }
        resources.theme.getStyle("courseCode")?.also {
            holder.itemBinding.courseCode.setStyle(it)
        }
        resources.theme.getStyle("courseDetail")?.also {
            holder.itemBinding.courseDetail.setStyle(it)
        }
        resources.theme.getStyle("bg")?.also {
            holder.itemBinding.constraintLayout.run {
                it.backgroundColor?.also {
                    setBackgroundColor(it.toInt())
                }
            }
        }
    }

    /**
     * Keeps the row's view binding so onBindViewHolder can reach the views directly.
     */
    inner class ViewHolder(val itemBinding: SubjectsenrollmentRequestsentItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root)
}
