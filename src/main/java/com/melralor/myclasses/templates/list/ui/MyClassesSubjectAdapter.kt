/*
 * Shows a list of strings as rows, each with a calendar icon and a text label. The owning
 * MyClassesListFragment supplies both the icon resource and the theme. The theme picks one text
 * style in portrait mode and a different one otherwise. Rows are inflated from one layout, and
 * every bind sets the icon, the text and the style again.
 */
package com.melralor.myclasses.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.myclasses.R

class MyClassesSubjectAdapter(
    val context: Context,
    private var mlist: List<String>?,
    private var isPortraitMode: Boolean,
    private var myClassesListFragment: MyClassesListFragment
) : RecyclerView.Adapter<MyClassesSubjectAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.myclasses_subject_event_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null or empty list gives zero rows, so the `!!` only runs when the list is present.
        return if (mlist?.isNotEmpty() == true) mlist!!.size else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mlist?.get(position)
        val calenderIcon = myClassesListFragment.getImage("calenderIcon")
        // A result of 0 means no icon, so the image is made INVISIBLE and still keeps its space in
        // the row layout.
        if (calenderIcon != 0)
            holder.calendarIcon.setImage(calenderIcon)
        else
            holder.calendarIcon.visibility = View.INVISIBLE
        holder.moreDetail.text = item
        // The style is applied on every bind, so a recycled row always gets the current
        // orientation's style.
        applyTheme(holder)
    }

    private fun applyTheme(holder: ViewHolder) {
        val theme = myClassesListFragment.getTheme()
        // Portrait rows use the event-title style and other rows use the popup-detail title style.
        // If the style is missing, the text keeps its current look.
        if (isPortraitMode) {
            val myClassesListEventTitleText = theme.getStyle("myclasses_list_eventTitle")
            myClassesListEventTitleText?.let{ holder.moreDetail.setStyle(it) }
        }else{
            val myClassesListEventPopupTitle = theme.getStyle("myclasses_list_popupDetailEventTitle")
            myClassesListEventPopupTitle?.let { holder.moreDetail.setStyle(it) }
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val calendarIcon: MooImage = itemView.findViewById(R.id.calendar_icon)
        val moreDetail: MooText = itemView.findViewById(R.id.more_detail)
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)

    }
}
