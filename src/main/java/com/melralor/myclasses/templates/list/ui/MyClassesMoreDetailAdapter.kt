/*
 * Shows MoreDetail entries as key/value text rows. A null or empty list yields no rows. The screen
 * position decides the text alignment, and isPortraitMode picks which theme styles the key and
 * value texts get. The fragment is used only to fetch the theme on each bind.
 */
package com.melralor.myclasses.templates.list.ui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooText
import com.melralor.myclasses.R
import com.melralor.myclasses.module.data.MoreDetail

class MyClassesMoreDetailAdapter(
    val context: Context,
    private var mlist: List<MoreDetail>?,
    private var isPortraitMode: Boolean,
    private var screenPosition: MyClassesListFragment.SLIDING,
    private var myClassesListFragment: MyClassesListFragment
) : RecyclerView.Adapter<MyClassesMoreDetailAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.myclasses_more_subject_detail, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // Null and empty both give 0; otherwise the list size is the count, e.g. three entries
        // give three rows.
        return if (mlist == null || mlist?.isEmpty() == true) 0 else mlist?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // RecyclerView binds only positions below getItemCount, so here the list is non-null and
        // the position is in range.
        val detail: MoreDetail? = mlist?.get(position)
        detail?.key
        holder.moreDetailKey.text = detail!!.key
        detail.value
        holder.moreDetailValue.text = detail.value

        // Only RIGHT switches both texts to end gravity, so they line up against the right edge.
        // Any other position leaves the gravity the holder already has.
        if (screenPosition === MyClassesListFragment.SLIDING.RIGHT) {
            holder.moreDetailKey.gravity = Gravity.END
            holder.moreDetailValue.gravity = Gravity.END
        }

        applyTheme(holder)

    }

    /**
     * Portrait uses the selected-item label and value styles and landscape uses the landscape
     * detail styles. A style the theme does not define is skipped.
     */
    private fun applyTheme(holder: ViewHolder) {
        // Theme
        val theme = myClassesListFragment.getTheme()

        if (isPortraitMode) {
            theme.getStyle("myclasses_list_itemLabelSelected")
                ?.let { holder.moreDetailKey.setStyle(it) }

            theme.getStyle("myclasses_list_itemValueSelected")
                ?.let { holder.moreDetailValue.setStyle(it) }

        } else {

            theme.getStyle("myclasses_list_landscapeDetailItemLabel")
                ?.let { holder.moreDetailKey.setStyle(it) }

            theme.getStyle("myclasses_list_landscapeDetailItemValue")?.let {
                holder.moreDetailValue.setStyle(
                    it
                )
            }


        }
    }


    // Holds the views of one row
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The key and value views are found once when the holder is created.
         */
        val moreDetailKey: MooText = itemView.findViewById(R.id.more_detail_key)
        val moreDetailValue: MooText = itemView.findViewById(R.id.more_detail_value)

    }
}
