/*
 * Shows key/value detail rows from a nullable list of `MoreDetail`, where a null or empty list
 * shows no rows. `screenPosition` decides the text alignment and `isPortraitMode` decides the
 * theme styles. Both are fixed per adapter, so every row is laid out the same way.
 */
package com.melralor.subjectsenrollment.templates.schedule.android

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooText
import com.melralor.subjectsenrollment.R
import com.melralor.subjectsenrollment.module.data.MoreDetail

class MyClassesMoreDetailAdapter(val context: Context, private var mlist: List<MoreDetail>?, private var isPortraitMode: Boolean, private var screenPosition: MyClassesListFragment.SLIDING, private var myClassesListFragment: MyClassesListFragment): RecyclerView.Adapter<MyClassesMoreDetailAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.schedule_more_subject_detail, parent, false)
        return ViewHolder(view)
    }
    override fun getItemCount(): Int {
        // A null or empty list gives 0. This means `onBindViewHolder` never runs when the list is
        // null.
        return if(mlist?.isNotEmpty() == true){
            mlist?.size!!
        }else{
            0
        }
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mlist?.get(position)
        item?.key
        // The `!!` relies on `getItemCount` returning 0 for a null list; a null element inside the
        // list would still throw `NullPointerException`.
        holder.moreDetailKey.text = item!!.key
        item.value
        holder.moreDetailValue.text = item.value
        // Only `RIGHT` aligns both texts to the end; any other position keeps the gravity set in
        // the layout.
        if (screenPosition == MyClassesListFragment.SLIDING.RIGHT) {
            holder.moreDetailKey.gravity = Gravity.END
            holder.moreDetailValue.gravity = Gravity.END
        }
        applyTheme(holder)
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val moreDetailKey: MooText = itemView.findViewById<View>(R.id.more_detail_key) as MooText
        val moreDetailValue: MooText = itemView.findViewById<View>(R.id.more_detail_value) as MooText
    }

    /**
     * Portrait mode uses the selected item styles and landscape the landscape detail styles. A
     * style missing from the theme leaves that view's current style in place.
     */
    private fun applyTheme(holder: MyClassesMoreDetailAdapter.ViewHolder) {
        val theme = myClassesListFragment.theme
        if (isPortraitMode) {
            theme.getStyle("itemLabelSelected")?.let {
                holder.moreDetailKey.style = it
            }
            theme.getStyle("itemValueSelected")?.let {
                holder.moreDetailValue.style = it
            }
        } else {
            theme.getStyle("landscapeDetailItemLabel")?.let {
                holder.moreDetailKey.style = it
            }
            theme.getStyle("landscapeDetailItemValue")?.let {
                holder.moreDetailValue.style = it
            }
        }
    }
}
