/*
 * Shows alert rows, each with an icon, a time and a message, from a fixed list of `Alert`. Images,
 * localized strings and the theme all come from the owning fragment. `isPortraitMode`, fixed at
 * construction, picks which theme styles every row gets.
 */
package com.melralor.subjectsenrollment.templates.schedule.android

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.getFormattedDate
import com.melralor.subjectsenrollment.R
import com.melralor.subjectsenrollment.module.data.Alert

class MyClassesMessageAdapter(val context: Context, private var mlist: List<Alert>, private var isPortraitMode: Boolean, private var myClassesListFragment: MyClassesListFragment): RecyclerView.Adapter<MyClassesMessageAdapter.ViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.schedule_message_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Logs the list size on every call, and `RecyclerView` calls this often.
        MooLog.d("size", " mlist.size = ${mlist.size}")
        return mlist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mlist[position]
        // An image id of 0 means no icon is available. In that case the icon is made `INVISIBLE`,
        // which hides it while keeping its space, unlike `GONE`.
        val professorIcon = myClassesListFragment.getImage("professorMessageIcon")
        if(professorIcon != 0){
            holder.professorIcon.setImage(professorIcon)
        }else {
            holder.professorIcon.visibility = View.INVISIBLE
        }
        val date = item?.date
        // Shows the time as HH:mm plus the localized "hrs" text, for example "14:30 hrs". When
        // date is null, the time text is cleared.
        date?.let { dateString ->
            holder.time.text = "${getFormattedDate(dateString, "HH:mm")} ${myClassesListFragment.getString("hrs")}"
        } ?: run { holder.time.text = "" }
        holder.moreDetail.text = item?.message
        // Styles are applied on every bind, so each row gets them whether or not its holder was
        // recycled.
        applyTheme(holder)
    }


    /**
     * Looks up the row's views once per holder. Each cast throws `ClassCastException` if a layout
     * id refers to a view of another type.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val professorIcon: MooImage = itemView.findViewById<View>(R.id.status_icon) as MooImage
        val time: MooText = itemView.findViewById<View>(R.id.time) as MooText
        val moreDetail: MooText = itemView.findViewById<View>(R.id.more_detail) as MooText
        val constraint: ConstraintLayout = itemView.findViewById<View>(R.id.constraint) as ConstraintLayout
    }

    /**
     * Portrait mode uses the alert styles and landscape the popup styles. A style missing from the
     * theme leaves that view's current style in place.
     */
    private fun applyTheme(holder: MyClassesMessageAdapter.ViewHolder) {
        val theme = myClassesListFragment.theme
        if (isPortraitMode) {
            theme.getStyle("alertTime")?.let {
                holder.time.style = it
            }
            theme.getStyle("alertMessage")?.let {
                holder.moreDetail.style = it
            }
        } else {
            theme.getStyle("popupDetailAlert")?.let {
                holder.time.style = it
            }
            theme.getStyle("popupDetailAlertMessage")?.let {
                holder.moreDetail.style = it
            }
        }
    }
}
