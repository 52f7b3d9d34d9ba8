/*
 * Binds each Component to a grade_item_child row in the professor detail list: a title, two
 * optional subtexts, a grade value, a students button and a more-detail button. onBindViewHolder
 * fills in the texts. Then handleOptionalFields sets visibility and icons and calls
 * handleMoreOptionButton, and applyTheme styles the row last. Clicks are routed back to the shared
 * activityFragment, which also supplies the icon resources.
 */
package com.melralor.grades.templates.detail.ui.professor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.templates.OnMoreInfoClickListener

class GradeChildAdapter(
    private var mItems: List<Component>,
    private val activityFragment: ActivityFragment,
    private val viewResources: MooViewResources
) : RecyclerView.Adapter<GradeChildAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.grade_item_child,
            parent, false
        )

        return ViewHolder(view)
    }

    override fun getItemCount() = mItems.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mItems[position]

        // subText1 shows optionalTextValue1 and subText2 shows optionalTextLabel1. A null becomes
        // an empty string here, and handleOptionalFields then hides that view.
        holder.gradeTitle.text = data.partialGrade.gradeTitle
        holder.subText1.text = data.partialGrade.optionalTextValue1 ?: ""
        holder.subText2.text = data.partialGrade.optionalTextLabel1 ?: ""
        holder.gradeValue.text = data.partialGrade.grade.value ?: ""
        // A color int of 0 is fully transparent in Android's ARGB format, so any color left on a
        // recycled row is cleared.
        holder.gradeColor.setBackgroundColor(0)
        // The listener is set on every bind, so a recycled holder calls onShowStudents with this
        // row's Component and not the one it showed before.
        holder.gradeStudentsButton.setOnClickListener {
            activityFragment.onShowStudents(data)
        }

        handleOptionalFields(data, holder)
        applyTheme(holder)

    }

    /**
     * Each branch sets visibility both ways because ViewHolders are reused; setting only GONE
     * would leave a view hidden for the next item. Example: optionalTextValue1 "" hides subText1,
     * while "B" shows it.
     */
    private fun handleOptionalFields(data: Component, holder: ViewHolder){

        if (data.partialGrade.optionalTextValue1 == null || data.partialGrade.optionalTextValue1 == ""){
            holder.subText1.visibility = View.GONE
        }
        else {
            holder.subText1.visibility = View.VISIBLE
        }
        if (data.partialGrade.optionalTextLabel1 == null || data.partialGrade.optionalTextLabel1 == ""){
            holder.subText2.visibility = View.GONE
        }
        else {
            holder.subText2.visibility = View.VISIBLE
        }
        // Only an explicit true shows the students button; null and false both hide it.
        if (data.partialGrade.isStudentList != null && data.partialGrade.isStudentList == true){
            holder.gradeStudentsButton.visibility = View.VISIBLE
        }
        else {
            holder.gradeStudentsButton.visibility = View.GONE
        }

        //Icon Section (0 means no image):
        val moreDetailIcon = activityFragment.getImageMooFragment("moredetail")
        if (moreDetailIcon != 0) {
            holder.gradeMoreDetailButton.setImage(moreDetailIcon)
        }
        val participantsIcon = activityFragment.getImageMooFragment("participantsicon")
        if (participantsIcon != 0) {
            holder.gradeStudentsButton.setImage(participantsIcon)
        }

        handleMoreOptionButton(data, holder)
    }

    /**
     * A null or empty moreInfo hides the button. On click, activityFragment is cast to
     * OnMoreInfoClickListener, so it must implement that interface or the click throws
     * ClassCastException.
     */
    private fun handleMoreOptionButton(data: Component, holder: ViewHolder) {

        val bundle = data.moreInfo
        val size = bundle?.size
        if (size != null && size > 0) {
            holder.gradeMoreDetailButton.visibility = View.VISIBLE
            holder.gradeMoreDetailButton.setOnClickListener {
                (activityFragment as OnMoreInfoClickListener).onClickMoreInfo(data)
            }
        } else {
            holder.gradeMoreDetailButton.visibility = View.GONE
        }
    }

    /**THEME*/
    private fun applyTheme(holder: ViewHolder) {
        // A style missing from the theme comes back as null and leaves the view's current style
        // untouched. gradeColor and the students button are never styled here.
        viewResources.theme.run {
            val gradeTitleStyle = getStyle("gradeTitle")
            gradeTitleStyle?.let { holder.gradeTitle.setStyle(it) }

            val subtextStyle = getStyle("gradeSubtitle")
            subtextStyle?.let { holder.subText1.setStyle(it) }

            val newSubtextStyle = getStyle("gradeNewSubtitle")
            newSubtextStyle?.let { holder.subText2.setStyle(it) }

            val gradeValueStyle = getStyle("gradeValue")
            gradeValueStyle?.let { holder.gradeValue.setStyle(it) }

            val gradeValueIcon = getStyle("moreOptionsBtn")
            gradeValueIcon?.let { holder.gradeMoreDetailButton.setStyle(it)}
        }
    }

    /**
     * Looks up the seven views once when the row is created, so later binds reuse them without
     * searching the view hierarchy again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val gradeTitle: MooText = itemView.findViewById(R.id.grade_title)
        val subText1: MooText = itemView.findViewById(R.id.subtext1)
        val subText2: MooText = itemView.findViewById(R.id.subtext2)
        val gradeColor: MooShape = itemView.findViewById(R.id.grade_color)
        val gradeValue: MooText = itemView.findViewById(R.id.grade_value)
        val gradeMoreDetailButton: MooImage = itemView.findViewById(R.id.more_detail_button)
        val gradeStudentsButton: MooImage = itemView.findViewById(R.id.students_button)
    }
}
