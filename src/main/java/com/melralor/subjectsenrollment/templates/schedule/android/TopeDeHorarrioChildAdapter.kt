/*
 * Shows a list of UserClass entries as rows of the topedehorarrio_child_row layout inside a
 * RecyclerView. onCreateViewHolder inflates a row, caches its views in ViewHolder and scales the
 * row height by the system font scale once. onBindViewHolder then fills the times, subject,
 * optional fields and the status block chosen by upComing, and last calls applySelectedTheme to
 * lay the theme styles over the row. Strings, images and styles are all looked up by key through
 * the owning MyClassesListFragment and its MooTheme.
 */
package com.melralor.subjectsenrollment.templates.schedule.android

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.utils.getDimensionPixelSize
import com.melralor.core.utils.getFormattedDate
import com.melralor.subjectsenrollment.R
import com.melralor.subjectsenrollment.module.data.UserClass

/**
 * mList is nullable, but getItemCount and onBindViewHolder dereference it with !!, so it must be
 * non-null whenever the RecyclerView queries the adapter or a NullPointerException is thrown.
 */
class TopeDeHorarrioChildAdapter(val context: Context,
                                 private var mList: List<UserClass>?,
                                 private var myClassesListFragment: MyClassesListFragment) :
    RecyclerView.Adapter<TopeDeHorarrioChildAdapter.ViewHolder>() {
    /**
     * Read once at construction, so this keeps the theme object the fragment held at that moment;
     * applySelectedTheme reads the fragment's theme directly for one key and this field for the
     * rest.
     */
    val theme: MooTheme = myClassesListFragment.theme
    // create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // create a new view
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.topedehorarrio_child_row, parent, false)

        // Scaling happens here rather than in onBindViewHolder, so each holder is resized only
        // once and recycled rows are not enlarged again on every bind.
        val holder = ViewHolder(adapterLayout)
        addFontScale(holder)
        return holder
    }

    override fun getItemCount(): Int {
        return mList!!.size
    }

    private fun addFontScale(holder: ViewHolder) {
        // If the fragment is not attached and has no context, the scale falls back to 1f and the
        // height stays as inflated.
        val fontScale = myClassesListFragment.context?.resources?.configuration?.fontScale ?: 1f
        // Example: a fixed row height of 200 px with fontScale 1.15 gives 230.0 px; with 201 px it
        // gives 231.15, which toInt truncates to 231.
        val scale = holder.constraint.layoutParams.height * fontScale
        holder.constraint.layoutParams.height = scale.toInt()
    }

    override fun onBindViewHolder(
        holder: ViewHolder, position: Int
    ) {
        // position comes from the RecyclerView and is assumed to be within mList, matching
        // getItemCount.
        val uc = mList!![position]

        (holder.expandedView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
        (holder.expandedView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        (holder.expandedView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
            0
        (holder.expandedView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
            0
        // Changing layoutParams fields in place does not relayout by itself; requestLayout makes
        // the zeroed card margins take effect.
        holder.expandedView.requestLayout()
        val radius = context.getDimensionPixelSize(0)
        holder.expandedView.setRadius(radius.toFloat())

        // An empty type hides the label with INVISIBLE, which keeps its space in the row, unlike
        // the GONE used for the optional fields below.
        if(uc.type != "") {
            holder.classType.setVisibility(View.VISIBLE)
            holder.classType.setText(uc.type)
        }
    else {
        holder.classType.setVisibility(View.INVISIBLE)
    }
        // Times are shown in 24-hour "HH:mm"; the end time is the localized "ends" string, a
        // space, then the time, such as that word followed by " 10:30".
        holder.startTime.setText(uc.startTime.getFormattedDate("HH:mm"))
        holder.endTime.setText(myClassesListFragment.getString("ends") +" "+ uc.endTime.getFormattedDate("HH:mm"))
        holder.hours.setText(myClassesListFragment.getString("hrs"))
        holder.subjectTitle.setText(uc.subjectContext.name)
        holder.subjectCode.setText(uc.subjectContext.displayCode)

        // The message icon and the message text below both depend only on uc.message, so they are
        // always shown or hidden together.
        if (uc.message != null) {
            holder.messageIcon.setVisibility(View.VISIBLE)
            val noticeIcon = myClassesListFragment.getImage("noticedetail")
            holder.messageIcon.setImage(noticeIcon)
        }
        else {
            holder.messageIcon.setVisibility(View.GONE)
        }

        if (uc.message != null) {
            holder.notificationMessage.setVisibility(View.VISIBLE)
            holder.notificationMessage.setText(uc.message)
        }
        else {
            holder.notificationMessage.setVisibility(View.GONE)
        }

        if (uc.section != null) {
            holder.subjectSection.setVisibility(View.VISIBLE)
            holder.subjectSection.setText(uc.section)
        }
        else {
            holder.subjectSection.setVisibility(View.GONE)
        }

        if (uc.location != null) {
            holder.classroomNumber.setVisibility(View.VISIBLE)
            holder.classroomNumber.setText(uc.location)
        }
        else {
            holder.classroomNumber.setVisibility(View.GONE)
        }

        myClassesListFragment.getImage("calenderIcon")
        // An image lookup returning 0 is treated as "no image"; in that case the views below are
        // made visible without calling setImage.
        val professorIcon = myClassesListFragment.getImage("professorMessageIcon")
        val alerts = uc.alerts

        //Displaying message icon if there is an alert
        if ((alerts == null) || (alerts.isNullOrEmpty())) {
            holder.mooImage2.setVisibility(View.GONE)
        }
        else {
            holder.mooImage2.setVisibility(View.VISIBLE)
            if (professorIcon != 0) {
                holder.mooImage2.setImage(professorIcon)
            }
        }

        // upComing codes 1, 2 and 3 each pick their own status-line style, status string and icon
        // key, then apply the "uppercase" style to the status text; null and every other value
        // hide the line, icon and text with INVISIBLE.
        when (uc.upComing) {
            1 -> { //IN_PROGRESS (PREENROLLED)
                holder.statusLine.setVisibility(View.VISIBLE)

                val styleUpComing = myClassesListFragment.theme.getStyle("preenrolled")
                // Because holders are recycled, a missing style leaves the status line with
                // whatever style the previous item bound to this holder gave it; the same holds
                // for each null-checked style and icon below.
                if (styleUpComing != null) {
                    holder.statusLine.setStyle(styleUpComing)
                }

                holder.currentSubjectStatus.setVisibility(View.VISIBLE)
                holder.currentSubjectStatus.setText(myClassesListFragment.getString("PREENROLLED"))

                holder.statusIcon.setVisibility(View.VISIBLE)
                val inProgressIcon = myClassesListFragment.getImage("inprogress")
                if (inProgressIcon != 0) {
                    holder.statusIcon.setImage(inProgressIcon)
                }

                val uppercaseStyle = myClassesListFragment.theme.getStyle("uppercase")
                if (uppercaseStyle != null) {
                    holder.currentSubjectStatus.setStyle(uppercaseStyle)
                }
            }
            2 -> { //ENROLLED
                holder.statusLine.setVisibility(View.VISIBLE)

                val styleUpComing = myClassesListFragment.theme.getStyle("enrolled")
                if (styleUpComing != null) {
                    holder.statusLine.setStyle(styleUpComing)
                }

                holder.currentSubjectStatus.setVisibility(View.VISIBLE)
                holder.currentSubjectStatus.setText(myClassesListFragment.getString("ENROLLED"))

                holder.statusIcon.setVisibility(View.VISIBLE)
                val upcomingIcon = myClassesListFragment.getImage("upcoming")
                if (upcomingIcon != 0) {
                    holder.statusIcon.setImage(upcomingIcon)
                }

                val uppercaseStyle = myClassesListFragment.theme.getStyle("uppercase")
                if (uppercaseStyle != null) {
                    holder.currentSubjectStatus.setStyle(uppercaseStyle)
                }
            }
            3 -> { //PROJECTED
                holder.statusLine.setVisibility(View.VISIBLE)

                val styleUpComing = myClassesListFragment.theme.getStyle("projected")
                if (styleUpComing != null) {
                    holder.statusLine.setStyle(styleUpComing)
                }

                holder.currentSubjectStatus.setVisibility(View.VISIBLE)
                holder.currentSubjectStatus.setText(myClassesListFragment.getString("PROJECTED"))

                holder.statusIcon.setVisibility(View.VISIBLE)
                val projectedIcon = myClassesListFragment.getImage("projected")
                if (projectedIcon != 0) {
                    holder.statusIcon.setImage(projectedIcon)
                }

                val uppercaseStyle = myClassesListFragment.theme.getStyle("uppercase")
                if (uppercaseStyle != null) {
                    holder.currentSubjectStatus.setStyle(uppercaseStyle)
                }
            }
            // This branch does the same as else; it is listed separately because the when is on a
            // nullable Int.
            null -> {
                holder.statusLine.setVisibility(View.INVISIBLE)
                holder.statusIcon.setVisibility(View.INVISIBLE)
                holder.currentSubjectStatus.setVisibility(View.INVISIBLE)
            }
            else -> {
                holder.statusLine.setVisibility(View.INVISIBLE)
                holder.statusIcon.setVisibility(View.INVISIBLE)
                holder.currentSubjectStatus.setVisibility(View.INVISIBLE)
            }
        }

        // Called last so the theme styles are set after the status block; for example, a defined
        // "landscapeDetailStatusTitle" style is applied to the status text after the "uppercase"
        // style.
        applySelectedTheme(holder)

    }

    /**
     * Each key is optional: a missing style skips that view and leaves its current style in place.
     * Only the background colour is taken from "landscapeParentView", and only when it is
     * non-null.
     */
    private fun applySelectedTheme(holder: ViewHolder){
        myClassesListFragment.theme.getStyle("landscapeParentView")?.backgroundColor?.let {
            holder.constraint.setBackgroundColor(it)
        }
        theme.getStyle("landscapeDetailType")?.let {
            holder.classType.setStyle(it)
        }
        theme.getStyle("landscapeDetailStartTime")?.let {
            holder.startTime.setStyle(it)
        }
        theme.getStyle("landscapeDetailEndTime")?.let {
            holder.endTime.setStyle(it)
        }
        theme.getStyle("landscapeDetailHrs")?.let {
            holder.hours.setStyle(it)
        }
        theme.getStyle("landscapeDetailStatusTitle")?.let {
            holder.currentSubjectStatus.setStyle(it)
        }
        theme.getStyle("landscapeDetailItemTitle")?.let {
            holder.subjectTitle.setStyle(it)
        }
        theme.getStyle("landscapeDetailItemSubtitle")?.let {
            holder.subjectCode.setStyle(it)
        }
        theme.getStyle("landscapeDetailItemNewSubtitle")?.let {
            holder.subjectSection.setStyle(it)
        }
        theme.getStyle("landscapeDetailLocation")?.let {
            holder.classroomNumber.setStyle(it)
        }
        theme.getStyle("landscapeDetailMessage")?.let {
            holder.notificationMessage.setStyle(it)
        }
    }

    // Holds on to the view's fields
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Every lookup uses !!, so a layout missing any of these ids makes the constructor throw a
         * NullPointerException while the holder is created in onCreateViewHolder.
         */
        val expandedView = view.findViewById<CardView>(R.id.expanded_view)!!
        val constraint = view.findViewById<ConstraintLayout>(R.id.constraint_parent_row)!!
        val classType = view.findViewById<MooText>(R.id.class_type)!!
        val startTime = view.findViewById<MooText>(R.id.start_time)!!
        val endTime = view.findViewById<MooText>(R.id.end_time)!!
        val hours = view.findViewById<MooText>(R.id.hours)!!
        val statusLine = view.findViewById<MooShape>(R.id.status_line)!!
        val statusIcon = view.findViewById<MooImage>(R.id.status_icon)!!
        val currentSubjectStatus = view.findViewById<MooText>(R.id.current_subject_status)!!
        val subjectTitle = view.findViewById<MooText>(R.id.subject_title)!!
        val subjectCode = view.findViewById<MooText>(R.id.subject_code)!!
        val subjectSection = view.findViewById<MooText>(R.id.subject_section)!!
        val classroomNumber = view.findViewById<MooText>(R.id.classroom_number)!!
        val notificationMessage = view.findViewById<MooText>(R.id.notification_message)!!
        val mooImage2 = view.findViewById<MooImage>(R.id.mooImage2)!!
        val mooImage = view.findViewById<MooImage>(R.id.mooImage)!!
        val messageIcon = view.findViewById<MooImage>(R.id.message_icon)!!
        val topRelative = view.findViewById<RelativeLayout>(R.id.topRelative)!!
    }
}
