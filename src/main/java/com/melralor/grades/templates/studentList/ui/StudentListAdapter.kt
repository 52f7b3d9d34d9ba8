/*
 * Binds a list of Student objects to card rows in a RecyclerView. Each row shows the student's
 * photo, name, grade value and email, plus a status shape styled from the grade's style key.
 * onCreateViewHolder inflates a row and scales its height once. onBindViewHolder fills the row,
 * sends card and photo taps back to StudentListFragment, and applies theme styles. loadItems only
 * swaps the list reference, so the caller must notify the adapter afterwards.
 */
package com.melralor.grades.templates.studentList.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.menu.ui.StatusManager
import com.melralor.core.theme.MooViewResources
import com.melralor.grades.R
import com.melralor.grades.module.data.Student

class StudentListAdapter(private val studentListFragment: StudentListFragment, private val viewResources: MooViewResources, private var list: List<Student>) : RecyclerView.Adapter<StudentListAdapter.ViewHolder>() {

    /**
     * Replaces the backing list without any notify call, so rows keep showing old data until the
     * caller triggers a RecyclerView refresh.
     */
    fun loadItems(list: List<Student>) {
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
       // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
       // only so the row's layout params are resolved.
       var viewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.grade_students_list_row, parent, false))
        // Scaling happens at creation and not at bind, so a recycled holder is scaled only once.
        addFontScale(viewHolder)
        return viewHolder
    }

    // Scales the row height with the user's font scale
    private fun addFontScale(holder: ViewHolder) {
        val fontScale = MooResources.getFontScale()
        // Example: a 100px row with font scale 1.3 becomes 130px; toInt truncates fractional
        // pixels.
        val height: Int = (holder.constraint.layoutParams.height * fontScale).toInt()
        holder.constraint.layoutParams.height = height
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val student = list[position]

        // With an image URL, fromUrl loads it and gets the default profile image as its fallback;
        // without one, the default image is set directly.
        student.image?.let { fromUrl(holder.participantImage, it, viewResources.getImage("defaultprofile")) }
                ?: holder.participantImage.setImage(viewResources.getImage("defaultprofile"))

        holder.participantName.text = student.name
        holder.grades.text = student.grade.value
        holder.participantEmail.text = student.email ?: ""

        holder.cardView.setOnClickListener { studentListFragment.onGradeClick(student) }
        // Passes the whole list and the position, so the fragment can work with neighbouring
        // students as well as the tapped one.
        holder.participantImage.setOnClickListener { studentListFragment.onStudentItemClickListener(list, position) }

        student.grade.style?.let {
            val style = StatusManager.theme.getStyle(it)
            // The status style is applied only when the key is non-empty and the status theme
            // resolves it; otherwise setStyle is not called.
            if (style != null && it.isNotEmpty()) {
                holder.statusColor.setStyle(style)
            }
        }
        // Theme styles are reapplied on every bind, after the data fields are set.
        applyTheme(holder)
    }

    private fun applyTheme(holder: ViewHolder) {
        val theme = viewResources.theme

        theme.getStyle("itemTitle")?.let {
            holder.participantName.setStyle(it)
        }

        theme.getStyle("photo")?.let {
            holder.participantImage.setStyle(it)
        }

        theme.getStyle("itemEmail")?.let {
            holder.participantEmail.setStyle(it)
        }

        theme.getStyle("studentGradeValue")?.let {
            holder.grades.setStyle(it)
        }
    }


    /**
     * Looks up each child view once per holder, so binds avoid repeated findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint) as ConstraintLayout
        val participantImage: MooImage = itemView.findViewById(R.id.student_image) as MooImage
        val participantName: MooText = itemView.findViewById(R.id.student_name) as MooText
        val participantEmail: MooText = itemView.findViewById(R.id.student_email) as MooText
        val grades: MooText = itemView.findViewById(R.id.grades) as MooText
        val statusColor: MooShape = itemView.findViewById(R.id.status_color) as MooShape
        val cardView: CardView = itemView.findViewById(R.id.card_view) as CardView
    }
}
