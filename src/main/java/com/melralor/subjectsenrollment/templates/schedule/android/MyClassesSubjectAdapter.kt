/*
 * Binds a nullable list of strings into rows, each with a calendar icon and the string as text.
 * The text style depends on the orientation flag given at construction. The icon id and the style
 * names are looked up through myClassesListFragment on every bind, so the fragment's theme must be
 * usable before any row is bound.
 */
package com.melralor.subjectsenrollment.templates.schedule.android

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.subjectsenrollment.R

class MyClassesSubjectAdapter(
    val context: Context,
    private var mlist: List<String>?,
    private var isPortraitMode:Boolean,
    private val myClassesListFragment: MyClassesListFragment
) : RecyclerView.Adapter<MyClassesSubjectAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = LayoutInflater.from(parent.context)
            .inflate(R.layout.schedule_subject_event_row, parent, false)
        return ViewHolder(holder)
    }

    override fun getItemCount(): Int {
        // A null list and an empty list both give zero rows, so onBindViewHolder is never reached
        // while mlist is null.
        if (mlist != null && !mlist!!.isNullOrEmpty()) {
            return mlist!!.size
        }
        return 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mlist?.get(position)
        // A result of 0 is treated as no image. The icon is then made INVISIBLE, which keeps its
        // space in the row, unlike GONE.
        val imageName = myClassesListFragment.getImage("calenderIcon")
        if (imageName!= 0){
            holder.calendarIcon.setImage(imageName)
        }else{
            holder.calendarIcon.visibility = View.INVISIBLE
        }
        holder.moreDetail.text = item
        applyTheme(holder)
    }

    private fun applyTheme(holder: ViewHolder) {
        val theme = myClassesListFragment.theme
        // Portrait rows use "eventTitle" and other rows use "popupDetailEventTitle". When the
        // style is missing, the recycled view keeps whatever style it had before.
        if (isPortraitMode) {
            val moreDetailStyle = theme.getStyle("eventTitle")
            if (moreDetailStyle != null) {
                holder.moreDetail.setStyle(moreDetailStyle)
            }
        } else {
            val moreDetailStyle = theme.getStyle("popupDetailEventTitle")
            if (moreDetailStyle != null) {
                holder.moreDetail.setStyle(moreDetailStyle)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val calendarIcon: MooImage = itemView.findViewById<View>(R.id.calendar_icon) as MooImage
        val moreDetail: MooText = itemView.findViewById<View>(R.id.more_detail) as MooText
        val constraint: ConstraintLayout = itemView.findViewById<View>(R.id.constraint) as ConstraintLayout
    }
}
