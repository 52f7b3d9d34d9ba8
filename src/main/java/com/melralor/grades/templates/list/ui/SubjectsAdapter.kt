/*
 * Binds one SubjectGrade per row for a nested list. Each row shows the subject code and name, up
 * to two optional texts, and the grade value. Rows are built from R.layout.course_item, and their
 * height is scaled by the system font scale once when each holder is created. On every bind, the
 * row's text, visibility, click handler and theme styles are reset. Resetting all of these keeps
 * recycled rows from showing stale data. Clicks on a row are sent to the fragment as an
 * OnSubjectGradeItemClick.
 */
package com.melralor.grades.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.grades.R
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.templates.OnSubjectGradeItemClick

class SubjectsAdapter(
    val context: Context,
    private var mlist: List<SubjectGrade>,
    private var subjetsFragment: MooFragment
) : RecyclerView.Adapter<SubjectsAdapter.ViewHolder>() {

    /**
     * The constructor parameter is unused by name; the fields read the base class's itemView
     * property.
     */
    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {

        val subjectCode: MooText = itemView.findViewById(R.id.subject_code)

        val subjectName: MooText = itemView.findViewById(R.id.subject_name)
        val subText: MooText = itemView.findViewById(R.id.sub_text)
        val subText1: MooText = itemView.findViewById(R.id.sub_text1)


        val gradeScore: MooText = itemView.findViewById(R.id.grade_score)
        val gradeUnderline: MooShape = itemView.findViewById(R.id.grade_underline)

        val courseItemBg: ConstraintLayout = itemView.findViewById(R.id.course_item_bg)
        val separator: MooShape = itemView.findViewById(R.id.separator)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectsAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.course_item, parent, false)
        val holder = ViewHolder(v)
        addFontScale(holder)
        return holder
    }

    // Grows the row height with the system font scale
    private fun addFontScale(holder: ViewHolder) {
        // Falls back to 1f when the fragment has no context, which leaves the height unchanged.
        val fontScale = subjetsFragment.context?.resources?.configuration?.fontScale ?: 1f
        // The layout height is multiplied and then truncated: 72 px at scale 1.3 gives 93.6, which
        // becomes 93. This runs only in onCreateViewHolder, so a recycled holder is never scaled
        // twice.
        val updatedHeight = holder.courseItemBg.layoutParams.height * fontScale
        holder.courseItemBg.layoutParams.height= updatedHeight.toInt()
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onBindViewHolder(holder: SubjectsAdapter.ViewHolder, position: Int) {

        val subjectGrade = mlist[position]
        holder.subjectCode.text = subjectGrade.subjectContext.displayCode
        holder.subjectName.text = subjectGrade.subjectContext.name

        // Each optional text is shown only when it is non-blank. Both branches set the visibility,
        // because a recycled holder may still carry the last row's state. GONE also removes the
        // view's space.
        if (subjectGrade.grade?.optionalTextValue1.isNullOrBlank()) {
            holder.subText.visibility = View.GONE
        } else {
            holder.subText.visibility = View.VISIBLE
            holder.subText.text = subjectGrade.grade?.optionalTextValue1
        }
        if (subjectGrade.grade?.optionalTextLabel1.isNullOrBlank()) {
            holder.subText1.visibility = View.GONE
        } else {
            holder.subText1.visibility = View.VISIBLE
            holder.subText1.text = subjectGrade.grade?.optionalTextLabel1
        }

        // A missing grade or value becomes an empty string, which clears any text left in a
        // recycled row.
        val gradeValue: String = subjectGrade.grade?.grade?.value ?: ""
        holder.gradeScore.text = gradeValue

        // The listener is replaced on each bind so that it captures this row's grade. The fragment
        // must implement OnSubjectGradeItemClick, or the cast throws ClassCastException when the
        // row is clicked.
        holder.courseItemBg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (subjetsFragment as OnSubjectGradeItemClick).onGradeItemClickListener(subjectGrade)
            }
        })
        applyTheme(holder, subjectGrade)
    }

    fun applyTheme(holder: ViewHolder, subjectGrade: SubjectGrade) {
        val theme = subjetsFragment.getTheme()
        // The separator is styled by the subject's own style key. The underline is styled only
        // when both the grade and its style key exist, so otherwise it keeps its earlier style.
        theme.getStyle(subjectGrade.subjectContext.style)?.let {
            holder.separator.setStyle(it)
        }
        subjectGrade.grade?.grade?.style?.let { gradeStyle ->
            theme.getStyle(gradeStyle)?.let {
                holder.gradeUnderline.setStyle(it)
            }
        }
        theme.getStyle("courseGradeValue")?.let {
            holder.gradeScore.setStyle(it)
        }
        theme.getStyle("courseTitle")?.let {
            holder.subjectName.setStyle(it)
        }
        // This line calls getStyle1, not getStyle, for the code title.
        theme.getStyle1("courseCodeTitle")?.let {
            holder.subjectCode.setStyle(it)
        }
        // Both optional texts share the "courseText" style, which is looked up once for each view.
        theme.getStyle("courseText")?.let { holder.subText.setStyle(it) }
        theme.getStyle("courseText")?.let { holder.subText1.setStyle(it) }
    }
}
