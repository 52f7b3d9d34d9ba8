/*
 * Binds child grade components to rows of the grade_item_child layout. Each row shows the title,
 * two optional texts that are hidden when empty, the grade value and a colour shape styled from
 * the grade's own style key. The students button is always hidden here. The more-info button
 * appears only when the component has more info; it then gets the "threedot" image and a click
 * that goes back to GradeByStudentFragment.onClickMoreInfo.
 */
package com.melralor.grades.templates.gradeByStudent.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.grades.R
import com.melralor.grades.module.data.Component

/**
 * The child components of a student's grade component: title, texts, grade and, when it has
 * additional information, its more-info button.
 */
class GradeChildAdapter(
    private val mItems: List<Component>,
    private val gradeByStudentFragment: GradeByStudentFragment
) : RecyclerView.Adapter<GradeChildAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.grade_item_child, parent, false))

    override fun getItemCount() = mItems.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mItems[position]
        holder.gradeTitle.text = data.partialGrade.gradeTitle
        // Null texts become empty strings so a recycled row does not keep the text of an earlier
        // item.
        holder.subText1.text = data.partialGrade.optionalTextValue1 ?: ""
        holder.subText2.text = data.partialGrade.optionalTextLabel1 ?: ""
        holder.gradeValue.text = data.partialGrade.grade.value ?: ""
        // Visibility is set in both directions because rows are recycled and may have been hidden
        // before.
        holder.subText1.visibility = if (data.partialGrade.optionalTextValue1.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.subText2.visibility = if (data.partialGrade.optionalTextLabel1.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.gradeStudentsButton.visibility = View.GONE
        if (data.moreInfo.isNullOrEmpty()) {
            holder.gradeMoreDetailButton.visibility = View.GONE
        } else {
            holder.gradeMoreDetailButton.visibility = View.VISIBLE
            // The listener is set again on every bind, so it holds the component at this position
            // and not one from an earlier bind.
            holder.gradeMoreDetailButton.setImage(gradeByStudentFragment.getImageMooFragment("threedot"))
            holder.gradeMoreDetailButton.setOnClickListener { gradeByStudentFragment.onClickMoreInfo(data) }
        }
        applyTheme(holder, data)
    }

    /**
     * Styles are looked up in the fragment's theme on each bind, and a style name missing from the
     * theme leaves that view unchanged.
     */
    private fun applyTheme(holder: ViewHolder, data: Component) {
        val theme = gradeByStudentFragment.theme
        theme.getStyle("gradeTitle")?.let { holder.gradeTitle.setStyle(it) }
        theme.getStyle("gradeSubtitle")?.let { holder.subText1.setStyle(it) }
        theme.getStyle("gradeNewSubtitle")?.let { holder.subText2.setStyle(it) }
        theme.getStyle("gradeValue")?.let { holder.gradeValue.setStyle(it) }
        // Works in two steps: the grade's style name, when it is set, is looked up in the theme,
        // and only a style that is found is applied to the colour shape.
        data.partialGrade.grade.style?.let { theme.getStyle(it) }?.let { holder.gradeColor.setStyle(it) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val gradeTitle: MooText = itemView.findViewById(R.id.grade_title)
        val subText1: MooText = itemView.findViewById(R.id.subtext1)
        val subText2: MooText = itemView.findViewById(R.id.subtext2)
        val gradeColor: MooShape = itemView.findViewById(R.id.grade_color)
        val gradeValue: MooText = itemView.findViewById(R.id.grade_value)
        val gradeMoreDetailButton: MooImage = itemView.findViewById(R.id.more_detail_button)
        val gradeStudentsButton: MooImage = itemView.findViewById(R.id.students_button)
    }

    companion object {
        const val TAG = "GradeChildAdapter"
    }
}
