/*
 * Feeds a RecyclerView that shows subject grade cards, a single generic summary card, or a
 * no-grades placeholder, based on the item list, the isGeneric flag and the widgetCount cap.
 * getItemCount and getItemViewType read the same isEmpty and isGeneric state, so every row in a
 * given state has the same view type. onCreateViewHolder inflates the layout for that type and
 * scales its height by the font scale. onBindViewHolder then fills in text, click handling and
 * theme styles. Texts, images, theme and the click callback all come from the SubjectGradeWidget
 * passed in.
 */
package com.melralor.grades.widgets.subjectsWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.widgets.OnSubjectGradeWidgetClick

class SubjectGradeWidgetAdapter(
    private var mItems: List<Component>,
    private val subjectGradeWidget: SubjectGradeWidget,
    private var isGeneric: Boolean? = false,
    private var widgetCount: Int?,

    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts false, and only loadItems recomputes it, so an initially empty list still takes the
     * size-based branches in getItemCount (for example, size 0 with widgetCount 3 gives 0 rows).
     */
    private var isEmpty = false
    /**
     * View type codes returned by getItemViewType; addFontScale matches on the same literal values
     * 1, 2 and 3.
     */
    private val typeOne = 1
    private val emptyCase = 2
    private val typeGeneric = 3

    /**
     * Replaces the data and the cap; isEmpty comes from the new list itself, so an empty list
     * switches both the row count and the view type to the placeholder.
     */
    fun loadItems(list: List<Component>, emptyCase: Boolean, widgetCount: Int?) {
        mItems = list
        isEmpty = mItems.isEmpty()
        this.widgetCount = widgetCount
    }

    /**
     * The generic card is always a single row when there is data. With no data the else branch
     * also gives 1 row, and getItemViewType still chooses the generic type when isGeneric is true.
     */
    override fun getItemCount(): Int {
        if (!isEmpty && isGeneric == true) {
            return 1
        }
        return when {

            // Caps the row count, for example widgetCount 3 with 5 items gives 3 rows. A null
            // widgetCount fails this check and the next one compares against 0, so the count falls
            // through to the full list size.
            !isEmpty && widgetCount?.let { mItems.size > it } == true -> {
                widgetCount ?: 0
            }

            // For example, 2 items with widgetCount 3 gives 2 rows; this returns the same value as
            // the branch below.
            !isEmpty && mItems.size < (widgetCount ?: 0) -> {
                mItems.size

            }

            !isEmpty -> {
                mItems.size
            }

            else -> {
                //noMessages case
                1
            }
        }
    }

    /**
     * Font scaling runs here, once per created holder, so a recycled holder is not scaled again
     * when it is rebound.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder = when (viewType) {
            typeOne -> ViewHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(
                        R.layout.grade_subject_dashboard_widgets, viewGroup, false
                    )
            ).also { addFontScale(it, typeOne) }
            typeGeneric -> GenericWidgetViewHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(
                        R.layout.grade_subject_generic_widget, viewGroup, false
                    )
            ).also { addFontScale(it, typeGeneric) }

            else -> NoDataViewHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.subject_grade_no_data, viewGroup, false)
            ).also { addFontScale(it, emptyCase) }
        }

        return holder
    }

    /**
     * The position is ignored, so every row shares one type. isGeneric takes precedence over
     * isEmpty.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isGeneric == true) {
            typeGeneric
        } else if (isEmpty) emptyCase else typeOne
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            // Safe to index here because getItemCount never exceeds mItems.size for this type.
            typeOne -> initLayoutOne(holder as ViewHolder, mItems[position])
            emptyCase -> noDataLayout(holder as NoDataViewHolder)
            typeGeneric -> initGenericLayout(holder as GenericWidgetViewHolder)
        }
    }

    private fun noDataLayout(holder: NoDataViewHolder) {
        // A result of 0 is treated as "no image", and the layout's own background is kept.
        val noGradeBg = subjectGradeWidget.getImage("nogradeplaceholder")
        if (noGradeBg != 0) {
            holder.backgroundImage.setImage(noGradeBg)
        }
        holder.title.text = subjectGradeWidget.getString("noGradesTitle")
        holder.subtitle.text = subjectGradeWidget.getString("noGradesMsg")

        applyTheme(holder)
    }

    private fun initLayoutOne(holder: ViewHolder, item: Component) {
        // Null values become empty strings, except optionalTextValue1, which is assigned as-is.
        holder.groupDesc.text = (item.partialGrade.optionalTextValue2 ?: "")
        holder.gradeName.text = (item.partialGrade.gradeTitle ?: "")
        holder.gradeSubtext1.text = (item.partialGrade.optionalTextValue1)
        holder.gradeValue.text = (item.partialGrade.grade.value ?: "")

        // The cast throws if the SubjectGradeWidget does not implement OnSubjectGradeWidgetClick.
        // Every card fires the same callback, without the item or its position.
        holder.subjectGradeWidget.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (subjectGradeWidget as OnSubjectGradeWidgetClick).clickGenericGradeWidget()
            }
        })

        // GONE removes the description's space when blank, while the subtext below uses INVISIBLE
        // so the row keeps its layout.
        if (!item.partialGrade.optionalTextValue2.isNullOrBlank()) {
            holder.groupDesc.visibility = View.VISIBLE
        } else {
            holder.groupDesc.visibility = View.GONE
        }

        // Visibility is set in both branches because a recycled holder may still carry the state
        // from its previous item.
        if (!item.partialGrade.optionalTextValue1.isNullOrBlank()) {
            holder.gradeSubtext1.visibility = View.VISIBLE
            holder.separator1.visibility = View.VISIBLE
        } else {
            holder.gradeSubtext1.visibility = View.INVISIBLE
            holder.separator1.visibility = View.INVISIBLE
        }

        applyTheme(holder)

    }

    /**
     * The content is fixed and does not depend on mItems, which matches the single generic row.
     */
    private fun initGenericLayout(holder: GenericWidgetViewHolder) {

        holder.mainImage.setImage(subjectGradeWidget.getImage("genericicon"))
        holder.header.text = subjectGradeWidget.getString("subject")
        holder.gradesLabel.text = subjectGradeWidget.getString("grades")

        holder.constraint.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (subjectGradeWidget as OnSubjectGradeWidgetClick).clickGenericGradeWidget()
            }

        })

        applyTheme(holder)
    }

    /**
     * Each style is optional. A missing style, or one without a background colour, leaves the
     * view's layout default unchanged.
     */
    fun applyTheme(holder: NoDataViewHolder) {
        val theme = subjectGradeWidget.theme
        theme.getStyle("grades_subjectsWidget_detailViewBg")?.let {
            it.backgroundColor?.let {
                holder.constraint.setBackgroundColor(it)
            }
        }
        theme.getStyle("grades_subjectsWidget_emptyTitle")?.let {
            holder.title.setStyle(it)
        }
        theme.getStyle("grades_subjectsWidget_emptySubtitle")?.let {
            holder.subtitle.setStyle(it)
        }
    }

    /**
     * Unlike the other overloads, a style without a colour resolves to 0 here, which is a fully
     * transparent colour.
     */
    fun applyTheme(holder: ViewHolder) {
        val theme = subjectGradeWidget.theme
        theme.getStyle("grades_subjectsWidget_detailViewBg")?.let {
            holder.subjectGradeWidget.setBackgroundColor(it.backgroundColor ?: 0)
        }
        theme.getStyle("grades_subjectsWidget_percentBox")?.let {
            holder.groupDesc.setStyle(it)
        }
        theme.getStyle("grades_subjectsWidget_bottomBoxView")?.let {
            it.backgroundColor?.let {
                holder.bottomBox.setCardBackgroundColor(it)
            }
            it.backgroundOpacity?.let {
                // Opacity is a percentage, for example 50 becomes an alpha of 0.5.
                holder.bottomBox.alpha = it.div(100.0f)
            }
        }
        theme.getStyle("grades_subjectsWidget_componentTitle")?.let {
            holder.gradeName.setStyle(it)
        }
        theme.getStyle("grades_subjectsWidget_percentComponent")?.let {
            holder.gradeSubtext1.setStyle(it)
        }
        theme.getStyle("grades_subjectsWidget_bottomBoxSeperatorView")?.let {
            // Both separators take the same colour from one style.
            holder.separator1.setBackgroundColor(it.backgroundColor ?: 0)
            holder.separator2.setBackgroundColor(it.backgroundColor ?: 0)
        }
        theme.getStyle("grades_subjectsWidget_componentGradeLabel")?.let {
            holder.gradeValue.setStyle(it)
        }
    }

    /**
     * Reads summary_* style keys rather than the grades_* keys used by the other two layouts.
     */
    private fun applyTheme(holder: GenericWidgetViewHolder) {
        val theme = subjectGradeWidget.theme
        theme.getStyle("summary_subjectsWidget_header")?.let {
            holder.header.setStyle(it)
        }
        theme.getStyle("summary_subjectsWidget_label")?.let {
            holder.gradesLabel.setStyle(it)
        }
        theme.getStyle("summary_subjectsWidget_background")?.let {
            it.backgroundColor?.let {
                holder.constraint.setBackgroundColor(it)
            }
        }

    }

    /**
     * Scales the root layout height from the inflated layout params, for example 200 px at a font
     * scale of 1.3 becomes 260. The viewType argument selects which holder cast to apply.
     */
    private fun addFontScale(holders: Any?, viewType: Int) {
        val fontScale = MooResources.getFontScale()
        when (viewType) {
            1 -> {
                (holders as ViewHolder).constraint.layoutParams.apply {
                    // The result is truncated by toInt, and the same formula is repeated for each
                    // view type.
                    height =
                        ((height * fontScale).toInt())

                }
            }
            2 -> {
                (holders as NoDataViewHolder).constraint.layoutParams.apply {
                    height =
                        ((height * fontScale).toInt())

                }
            }
            3 -> {
                (holders as GenericWidgetViewHolder).constraint.layoutParams.apply {
                    height =
                        ((height * fontScale).toInt())

                }
            }
        }

    }

    /**
     * The ids end in 1 and must match the subject_grade_no_data layout.
     */
    class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint1)
        val backgroundImage: MooImage = itemView.findViewById(R.id.background_image1)
        val title: MooText = itemView.findViewById(R.id.title1)
        val subtitle: MooText = itemView.findViewById(R.id.subtitle1)

    }

    /**
     * ViewHolder class implementation.
     * Provides a reference to every view element within the UI.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val subjectGradeWidget: CardView = itemView.findViewById(R.id.subject_grade_widget)
        val bottomBox: CardView = itemView.findViewById(R.id.bottom_box)
        val groupDesc: MooText = itemView.findViewById(R.id.group_desc)
        val gradeName: MooText = itemView.findViewById(R.id.grade_name)
        val parentLay: LinearLayout = itemView.findViewById(R.id.parent_lay)
        val gradeSubtext1: MooText = itemView.findViewById(R.id.grade_subtext1)
        val gradeValue: MooText = itemView.findViewById(R.id.grade_value)
        val separator1: MooShape = itemView.findViewById(R.id.separator1)
        val separator2: MooShape = itemView.findViewById(R.id.separator2)
    }

    /**
     * Declared inner, unlike the other holders, so each instance keeps a reference to the adapter.
     */
    inner class GenericWidgetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val header: MooText = itemView.findViewById(R.id.header)
        val mainImage: MooImage = itemView.findViewById(R.id.main_image)
        val gradesLabel: MooText = itemView.findViewById(R.id.grades_label)

    }
}
