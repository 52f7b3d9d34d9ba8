/*
 * Displays a list of Alert rows. Each row gets a professor icon, the alert time and the alert
 * message. The fragment supplies the icon resource, the "hrs" label and the theme, so each bind
 * depends on that fragment still answering those calls. isPortraitMode, fixed at construction,
 * picks between two sets of style keys for the time and message texts.
 */
package com.melralor.myclasses.templates.list.ui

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
import com.melralor.myclasses.R
import com.melralor.myclasses.module.data.Alert

class MyClassesMessageAdapter(
    val context: Context,
    private var mlist: List<Alert>,
    private var isPortraitMode: Boolean,
    private var myClassesListFragment: MyClassesListFragment
) : RecyclerView.Adapter<MyClassesMessageAdapter.ViewHolder>() {

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.message_row, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // Logs the size on every call, and RecyclerView calls this often during layout.
        MooLog.d("size", " mlist.size = ${mlist.size}")
        return mlist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Typed nullable, so a null entry leaves the time empty and the message null.
        val dd: Alert? = mlist[position]

        // Icon
        val imgRes1: Int = myClassesListFragment.getImage("professorMessageIcon")
        // A resource id of 0 counts as no icon. INVISIBLE hides it but keeps its space, so the row
        // layout does not shift.
        if (imgRes1 != 0) {
            holder.professorIcon.setImage(imgRes1)
        } else {
            holder.professorIcon.visibility = View.INVISIBLE
        }

        // Data
        holder.time.text = ""
        // The time was cleared just before, so a reused holder whose alert or date is null shows
        // no stale time. A date at 14:05 is shown as "14:05 " followed by the fragment's "hrs"
        // string.
        dd?.let { it ->
            it.date?.let {
                val tt =
                    getFormattedDate(it, "HH:mm") + " " + myClassesListFragment.getString("hrs")
                holder.time.text = tt
            }
        }

        // The safe call sets a null text when the alert itself is null.
        holder.moreDetail.text = dd?.message

        // Color
        applyTheme(holder)

    }

    /**
     * Portrait uses the list alert styles and landscape uses the popup detail styles. A style key
     * the theme lacks leaves that text view's current style in place.
     */
    private fun applyTheme(holder: ViewHolder) {
        // Theme
        val theme = myClassesListFragment.getTheme()

        if (isPortraitMode) {
            theme.getStyle("myclasses_list_alertTime")
                ?.let { holder.time.setStyle(it) }

            theme.getStyle("myclasses_list_alertMessage")
                ?.let { holder.moreDetail.setStyle(it) }

        } else {
            theme.getStyle("myclasses_list_popupDetailAlertTime")
                ?.let { holder.time.setStyle(it) }

            theme.getStyle("myclasses_list_popupDetailAlertMessage")
                ?.let { holder.moreDetail.setStyle(it) }
        }


    }

    // Holds the views of one row
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder, so binding a recycled row does no further view
         * searches.
         */
        val professorIcon: MooImage = itemView.findViewById(R.id.status_icon)
        val time: MooText = itemView.findViewById(R.id.time)
        val moreDetail: MooText = itemView.findViewById(R.id.more_detail)
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
    }
}
