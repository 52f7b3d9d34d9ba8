/*
 * Feeds a RecyclerView on the grades dashboard widget with three kinds of rows: a card per subject
 * grade, a closing card that opens the full grade list, and a single placeholder row when there
 * are no grades. loadItems sets the list, the row cap and the empty flag, and getItemCount and
 * getItemViewType work out from those how many rows there are and which one is the link card.
 * onCreateViewHolder inflates the layout for a type and scales its height once by the font scale.
 * onBindViewHolder then fills in text and click handlers and calls the matching applyTheme
 * overload.
 */
package com.melralor.grades.widgets.dashboardWidget.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.grades.R
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.widgets.OnGradeWidgetClick

/**
 * mItems and widgetCount are vars because loadItems replaces them. gradeWidget supplies the empty
 * row's strings, image and theme and receives clicks, while mooWidget supplies the theme and
 * strings for grade and link rows.
 */
class GradeWidgetAdapter(
    private var mItems: List<SubjectGrade>,
    private val gradeWidget: GradeWidget,
    private val mooWidget: MooWidget,
    private var widgetCount: Int?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * True only when the last list passed to loadItems was empty; it starts false, so before
     * loadItems an empty constructor list gives zero rows, not the placeholder.
     */
    private var isEmpty: Boolean = false
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder,
     * addFontScale and onBindViewHolder; they must stay distinct.
     */
    private val TYPE_ONE = 1
    private val TYPE_TWO = 2
    private val emptyCase= 3

    /**
     * Any type other than TYPE_ONE or TYPE_TWO gets the placeholder layout. Scaling happens here
     * rather than in binding, so a recycled holder is not scaled a second time.
     */
    @Override
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ONE) {
            val view1 =
                LayoutInflater.from(parent.context)
                .inflate(R.layout.grade_dashboard_widgets, parent, false)
            val classViewHolder = ViewHolder(view1)
            addFontScale(classViewHolder, TYPE_ONE)
            classViewHolder
        } else if(viewType == TYPE_TWO){
            val view2 =
                LayoutInflater.from(parent.context)
              .inflate(R.layout.go_to_grade_list, parent, false)
            val classViewHolder1 = ViewHolder1(view2)
            addFontScale(classViewHolder1, TYPE_TWO)
            classViewHolder1
        }else{
            val view2 =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.subject_grade_no_data, parent, false)
            val classViewHolder1 = NoDataViewHolder(view2)
            addFontScale(classViewHolder1, emptyCase)
            classViewHolder1
        }
    }

    /**
     * Multiplies the root container's layout height by the system font scale so larger text still
     * fits, e.g. 200 px at scale 1.3 becomes 260 px. The cast follows viewType, so the holder
     * passed in must be of the matching class.
     */
    private fun addFontScale(holders: Any, viewType: Int) {
        val scale =  MooResources.fontScale

        when (viewType) {
            TYPE_ONE -> {
                val holder = holders as ViewHolder
                holder.gradeWidget.layoutParams.height = (holder.gradeWidget.layoutParams.height * scale).toInt()
            }
            TYPE_TWO -> {
                val holder = holders as ViewHolder1
                holder.layoutParent.layoutParams.height = (holder.layoutParent.layoutParams.height * scale).toInt()
            }
            emptyCase -> {
                val holder = holders as NoDataViewHolder
                holder.constraint.layoutParams.height = (holder.constraint.layoutParams.height * scale).toInt()
            }
        }
    }

    /**
     * When not empty, the last row is always the link card, whether or not widgetCount capped the
     * count; every earlier row is a grade card.
     */
    @Override
    override fun getItemViewType(position: Int): Int {
        return if(isEmpty){
            emptyCase
        }else {
            // The last row links to the full grade list
            if (mItems.isNotEmpty()) {
                if (position < itemCount - 1) {
                    TYPE_ONE
                } else {
                    TYPE_TWO
                }
            } else TYPE_ONE
        }
    }

    /**
     * Replaces the values read by getItemCount and getItemViewType, with isEmpty worked out from
     * the list itself. Nothing here notifies the RecyclerView, so the caller has to refresh it.
     */
    fun loadItems(list: List<SubjectGrade>, widgetCount: Int?, emptyCase: Boolean) {
        this.mItems = list
        this.isEmpty = list.isEmpty()
        this.widgetCount = widgetCount
    }

    /**
     * Worked cases: an empty list gives 1 placeholder row. widgetCount 5 with 8 grades gives 5
     * rows, four grades plus a link card in the fifth slot. widgetCount 5 with 3 grades gives 4
     * rows, with the link card appended. widgetCount 3 with 3 grades, or null with 4 grades, gives
     * exactly the list size, so the last grade's slot shows the link card.
     */
    @Override
    override fun getItemCount(): Int {
        return if(isEmpty){
            1
        }else {
            if (widgetCount != null && mItems.size > widgetCount!!) {
                widgetCount ?: mItems.size
            } else {
                if (mItems.isNotEmpty()) {
                    if (mItems.size < (widgetCount ?: 0)) {
                        mItems.size + 1
                    } else {
                        mItems.size
                    }
                } else {
                    0
                }
            }
        }
    }

    /**
     * The lookup is wrapped because an appended link-card row sits one past the end of mItems and
     * the placeholder row has no item, so both get null. Grade rows sit below itemCount - 1, which
     * never passes the list's last index, so item!! holds for them.
     */
    @Override
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: SubjectGrade?= try {
           mItems[position]
        }catch (  e: Exception){
            MooLog.d("GradeWidgetAdapter", "Data not found : $e")
            null
        }
        val viewType =  holder.itemViewType
        if (viewType == TYPE_ONE) {
            val classViewHolder = holder as ViewHolder
            initLayoutOne(classViewHolder, item!!)
        } else if(viewType == TYPE_TWO) {
            val classViewHolder = holder as ViewHolder1
            initLayoutTwo(classViewHolder)
        }else if (viewType == emptyCase) {
            val holder1 = holder  as NoDataViewHolder
            noDataLayout(holder1)
        }
    }

    /**
     * A zero image id is treated as missing and leaves the image the inflated layout already
     * shows.
     */
    private fun noDataLayout(holder: NoDataViewHolder) {
        val bgDrawableId: Int = this.gradeWidget.getImage("nogradeplaceholder")
        if (bgDrawableId != 0) {
            holder.backgroundImage.setImage(bgDrawableId)
        }
        holder.title.text = gradeWidget.getString("grades_subjectsWidget_noGradesTitle")
        holder.subtitle.text = gradeWidget.getString("grades_subjectsWidget_noGradesMsg")
        applyTheme(holder)
    }

    /**
     * Binds one subject card from the first entry of item.list only. With no entries the grade box
     * is INVISIBLE, still taking up layout space, while an empty group description is GONE. The
     * click hands this item to gradeWidget, so gradeWidget must implement OnGradeWidgetClick or
     * the cast throws ClassCastException.
     */
    @SuppressLint("SetTextI18n")
    private fun initLayoutOne(holder: ViewHolder, item: SubjectGrade) {
        holder.gradeWidget.setOnClickListener{(gradeWidget as OnGradeWidgetClick).passGradeWidgetData(item)}
        holder.subjectName.text = item.subjectContext?.name
        holder.subjectDisplayCode.text = item.subjectContext?.displayCode
        if (item.list != null && item.list?.isNotEmpty() == true) {
            holder.groupDesc.text = item.list?.get(0)?.partialGrade?.optionalTextValue2 ?: ""
            holder.gradeName.text = item.list?.get(0)?.partialGrade?.gradeTitle ?: ""
            holder.gradeSubtext1.text = item.list?.get(0)?.partialGrade?.optionalTextValue1 ?: ""
            holder.gradeValue.text = item.list?.get(0)?.partialGrade?.grade?.value ?: ""
            holder.dashGradeBox.visibility = View.VISIBLE
        }else holder.dashGradeBox.visibility = View.INVISIBLE
        val symbol= holder.groupDesc.text
        if(symbol.isEmpty()) holder.groupDesc.visibility= View.GONE
        else holder.groupDesc.visibility= View.VISIBLE
        applyTheme(holder)
    }

    /**
     * The click calls clickGradeWidget on gradeWidget, but the strings and image come from
     * mooWidget.
     */
    private fun initLayoutTwo(holder: ViewHolder1) {
        holder.goToGradeList.setOnClickListener{(gradeWidget as OnGradeWidgetClick).clickGradeWidget()}
        holder.dashGradesLastPageTitle.text = mooWidget.getString("gotoModule")
        holder.dashGradesLastPageSubtitle.text = mooWidget.getString("mainList")

        holder.gradesLastgradesGotomodule.setImage(mooWidget.getImage("gotomodule"))
        applyTheme(holder)
    }

    /**
     * A style missing from mooWidget's theme leaves that view as inflated.
     */
    fun applyTheme(holder: ViewHolder) {
        val theme = mooWidget.theme

        theme.getStyle("grades_dashboardWidget_percentBox")?.let { holder.groupDesc.setStyle(it) }
        theme.getStyle("grades_dashboardWidget_subjectTitle")?.let { holder.subjectName.setStyle(it) }
        theme.getStyle("grades_dashboardWidget_subjectCode")?.let { holder.subjectDisplayCode.setStyle(it) }

        // Both background styles are unwrapped with !!, so a style that exists must carry a
        // backgroundColorId.
        theme.getStyle("grades_dashboardWidget_bottomBoxView")?.let { holder.dashGradeBox.setBackgroundColor(it.backgroundColorId!!) }

        theme.getStyle("grades_dashboardWidget_componentTitle")?.let { holder.gradeName.setStyle(it) }
        theme.getStyle("grades_dashboardWidget_percentComponent")?.let { holder.gradeSubtext1.setStyle(it) }

        theme.getStyle("grades_dashboardWidget_bottomBoxSeperatorView")?.let { holder.dashGradeSeparator.setBackgroundColor(it.backgroundColorId!!) }

        theme.getStyle("grades_dashboardWidget_componentGradeLabel")?.let { holder.gradeValue.setStyle(it) }

    }

    /**
     * Uses getStyle1 with unprefixed keys, and the container background is set only when the style
     * has a backgroundColor.
     */
    fun applyTheme(holder: ViewHolder1) {
        val theme = mooWidget.theme

        theme.getStyle1("lastPageTitle")?.let { holder.dashGradesLastPageTitle.setStyle(it) }
        theme.getStyle1("lastPageSubtitle")?.let { holder.dashGradesLastPageSubtitle.setStyle(it) }
        theme.getStyle1("lastPageListBox")?.let { it1 -> it1.backgroundColor?.let { it2 -> holder.layoutParent.setBackgroundColor(it2) } }
    }

    /**
     * Unlike the other two overloads, this one reads gradeWidget's theme.
     */
    fun applyTheme(holder: NoDataViewHolder) {
        val theme = gradeWidget.theme

        theme.getStyle("grades_dashboardWidget_detailViewBg")?.let { it1 -> it1.backgroundColor?.let { it2 -> holder.constraint.setBackgroundColor(it2) } }
        theme.getStyle("grades_dashboardWidget_emptyTitle")?.let { holder.title.setStyle(it) }
        theme.getStyle("grades_dashboardWidget_emptySubtitle")?.let { holder.subtitle.setStyle(it) }
    }

    /**
     * Views are looked up once at construction; each id must exist in the layout inflated for this
     * type, or assigning null to the non-null property throws.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val subjectName: MooText = itemView.findViewById(R.id.subject_name)
        val subjectDisplayCode: MooText = itemView.findViewById(R.id.subject_display_code)
        val groupDesc: MooText = itemView.findViewById(R.id.group_desc)
        val gradeName : MooText = itemView.findViewById(R.id.grade_name)
        val gradeSubtext1 : MooText = itemView.findViewById(R.id.grade_subtext1)
        val gradeValue : MooText = itemView.findViewById(R.id.grade_value)
        val gradeWidget : LinearLayout = itemView.findViewById(R.id.grade_widget)
        val dashGradeBox: LinearLayout = itemView.findViewById(R.id.dash_grade_box)
        val dashGradeSeparator: MooShape = itemView.findViewById(R.id.dash_grade_separator)
    }

    /**
     * layoutParent is the view whose height addFontScale scales and whose background
     * lastPageListBox sets.
     */
    class ViewHolder1(itemView: View): RecyclerView.ViewHolder(itemView) {
        val layoutParent:RelativeLayout = itemView.findViewById(R.id.layout_parent)
        val goToGradeList: CardView = itemView.findViewById(R.id.go_to_grade_list)
        val dashGradesLastPageSubtitle : MooText = itemView.findViewById(R.id.dash_grades_lastPage_subtitle)
        val gradesLastgradesGotomodule: MooImage = itemView.findViewById(R.id.grades_lastgrades_gotomodule)
        val dashGradesLastPageTitle: MooText = itemView.findViewById(R.id.dash_grades_lastpage_title)
    }

    /**
     * constraint is both the view addFontScale scales and the one that takes the detailViewBg
     * color.
     */
    class NoDataViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint1)
        val backgroundImage: MooImage = itemView.findViewById(R.id.background_image1)

        val title: MooText = itemView.findViewById(R.id.title1)
        val subtitle: MooText = itemView.findViewById(R.id.subtitle1)
    }

    companion object{
        const val TAG = "GradeWidgetAdapter"
    }
}
