/*
 * Renders a two-level grade list. Each row of the outer RecyclerView is one component from the
 * parent list. Under it, a nested RecyclerView lists the components of the full list whose
 * parentId equals that row's id. loadItem only swaps the two lists, so the caller must trigger a
 * refresh afterwards. Binding fills the row's texts, picks a text or image display for the grade,
 * sets the visibility of optional parts, applies theme styles and then attaches a
 * GradeChildAdapter for the children, while button clicks are forwarded to the ActivityFragment.
 */
package com.melralor.grades.templates.detail.ui.professor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.templates.OnGradeDetailRowClick
import com.melralor.grades.templates.OnMoreInfoClickListener

/**
 * The full component list supplies only the children; the row count comes from the separate parent
 * list set through loadItem.
 */
class GradeDetailListAdapter(
    private var mContext: Context,
    private var listCom: List<Component>,
    private val activityFragment: ActivityFragment,
    private val viewResources:MooViewResources
) : RecyclerView.Adapter<GradeDetailListAdapter.ViewHolder>(), OnGradeDetailRowClick {

    /**
     * Only the exact value "image" switches rows to a picture looked up from the grade value; any
     * other text, including this default, shows the value as text.
     */
    var groupBlockTypeForGradeValue: String = "String"
    /**
     * Top-level rows; while this is null the adapter reports zero items.
     */
    private var parentList: List<Component>? = null

    /**
     * Looks up every row view once when the holder is created. The divider decoration is one
     * instance per holder, so loadChild can remove and re-add that same instance on each rebind.
     */
    class ViewHolder(itemView: View, mContext: Context) : RecyclerView.ViewHolder(itemView) {
        val gradeValueLayout: LinearLayout = itemView.findViewById(R.id.grade_value_layout)
        val gradeImage: MooImage = itemView.findViewById(R.id.grade_image)
        val gradeGroupTitle: MooText = itemView.findViewById(R.id.grade_group_title)
        val subTextGroup1: MooText = itemView.findViewById(R.id.subtext_grouper1)
        val subTextGroup2: MooText = itemView.findViewById(R.id.subtext_grouper2)
        val gradeGrouperColor: MooShape = itemView.findViewById(R.id.grade_grouper_color)
        val gradeGrouperValue: MooText = itemView.findViewById(R.id.grade_group_value)
        val childRecyclerView: RecyclerView = itemView.findViewById(R.id.child_recyclerview)
        val itemDecor: DividerItemDecoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        val gradeMoreDetailButton: MooImage = itemView.findViewById(R.id.more_detail_button)
        val gradeStudentsButton: MooImage = itemView.findViewById(R.id.students_button)
        val divider: MooShape = itemView.findViewById(R.id.divider)
    }

    /**
     * Replaces both lists without notifying the RecyclerView, so new rows appear only after the
     * caller signals a data change; a null parent list empties the adapter.
     */
    fun loadItem(listComponents: List<Component>, parentComponents: List<Component>?) {
        this.listCom = listComponents
        this.parentList = parentComponents
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(
            R.layout.grade_item_parent, parent, false
        )
        return ViewHolder(v, mContext)
    }

    override fun getItemCount(): Int {
        val parentList = parentList ?: return 0
        return parentList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is below parentList.size because getItemCount reported that size; a list
        // that is null at bind time makes the bind throw.
        val component: Component = parentList?.get(position) ?: throw NullPointerException()
        // setting partial grade
        holder.gradeGroupTitle.text = component.partialGrade.gradeTitle
        holder.subTextGroup1.text = component.partialGrade.optionalTextValue1
        holder.subTextGroup2.text = component.partialGrade.optionalTextLabel1

        handleGradeBlockType(holder, component)

        // The listener captures this row's component, so each rebind replaces it with one for the
        // newly bound component.
        holder.gradeStudentsButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                activityFragment.onShowStudents(component)
            }
        })

        this.handleOptionalFields(component, holder)

        applyTheme(holder,component)
        // hide the value when there are no parents
        val parentList = parentList ?: throw NullPointerException()
        // Repeats the empty-value check from handleOptionalFields and adds the empty-parent-list
        // case; a null value does not count as empty, so the view stays visible with no text.
        if (parentList.isEmpty() || component.partialGrade.grade.value?.isEmpty() == true) {
            holder.gradeGrouperValue.visibility = View.GONE
        } else {
            holder.gradeGrouperValue.visibility = View.VISIBLE
        }
        // maps the children with the parent
        val listCom = listCom
        // Children are matched by this id, so a component without one makes the bind throw.
        val id = component.id ?: throw NullPointerException()
        // Rows without children drop the child list a recycled holder may still show.
        if (getChildList(listCom,id).isNotEmpty()) {
            loadChild(getChildList(listCom,id), holder)
        } else holder.childRecyclerView.adapter = null
    }

    /**
     * Every branch sets VISIBLE or GONE explicitly because a recycled holder keeps the visibility
     * left by its previous row.
     */
    private fun handleOptionalFields(data: Component, holder: ViewHolder) {
        // for hiding and showing respective view values
       if (data.partialGrade.optionalTextValue1?.isNotEmpty() == true) {
           holder.subTextGroup1.visibility = View.VISIBLE
       }
        else {
           holder.subTextGroup1.visibility = View.GONE
       }

        if (data.partialGrade.optionalTextLabel1?.isNotEmpty() == true) {
           holder.subTextGroup2.visibility = View.VISIBLE
       } else {
           holder.subTextGroup2.visibility = View.GONE
       }
        if (data.partialGrade.grade.value?.isEmpty() == true) {
           holder.gradeGrouperValue.visibility = View.GONE
       } else {
           holder.gradeGrouperValue.visibility = View.VISIBLE
       }
        if (data.partialGrade.isStudentList == true) {
           holder.gradeStudentsButton.visibility = View.VISIBLE
       }
        else {
           holder.gradeStudentsButton.visibility = View.GONE
       }
        // button icons, only when the fragment provides them
        val detailButton = activityFragment.getImageMooFragment("moredetail")
        if(detailButton != 0) holder.gradeMoreDetailButton.setImage(detailButton)

        val icon = activityFragment.getImageMooFragment("participantsicon")
        if(icon != 0) holder.gradeStudentsButton.setImage(icon)

        handleMoreOptionButton(data, holder)
    }


    /**
     * Shows the button only when moreInfo has at least one entry, with null counting as zero. On
     * tap, activityFragment is cast to OnMoreInfoClickListener, so a fragment that does not
     * implement it throws ClassCastException.
     */
    private fun handleMoreOptionButton(data: Component, holder: ViewHolder) {
        //Setting for listener
        if ((data.moreInfo?.size ?: 0) > 0) {
            holder.gradeMoreDetailButton.visibility = View.VISIBLE
            holder.gradeMoreDetailButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    (activityFragment as OnMoreInfoClickListener).onClickMoreInfo(data)

                }
            })
        } else {
            holder.gradeMoreDetailButton.visibility = View.GONE
        }
    }

    /**
     * In image mode the value layout is hidden and the value string goes to the professor
     * fragment's getImage for a drawable id. In text mode the value goes into gradeGrouperValue
     * and the image is hidden. Both branches set both views so recycled rows switch cleanly.
     */
    private fun handleGradeBlockType(holder: ViewHolder, component: Component) {
        if (groupBlockTypeForGradeValue == "image") {
            holder.gradeValueLayout.visibility = View.GONE
            holder.gradeImage.visibility = View.VISIBLE
            val context = holder.gradeImage.context
            // A missing value clears the image; if getImage throws, the failure is logged and the
            // image is cleared too.
            try {
                val value = component.partialGrade.grade.value
                if (value != null) {
                    holder.gradeImage.setImageResource(
                        activityFragment.gradeDetailListProfessorFragment.getImage(value)
                    )
                } else {
                    holder.gradeImage.setImageResource(0)
                }
            } catch (e : Exception){
                MooLog.d(TAG,"Image Not Found : $e")
                holder.gradeImage.setImageResource(0)
                val message = e.message
            }

        } else {
            holder.gradeGrouperValue.text = component.partialGrade.grade.value
            holder.gradeValueLayout.visibility = View.VISIBLE
            holder.gradeImage.visibility = View.GONE
        }
    }

    /**
     * Builds a fresh GradeChildAdapter and layout manager on every bind. Removing the decoration
     * before adding it keeps a recycled holder from collecting one extra divider per bind. Nested
     * scrolling is off so the child list moves with the outer list rather than scrolling on its
     * own.
     */
    private fun loadChild(data: List<Component>, holder: ViewHolder) {
        // set the layout manager for the child recycler view
        val childCourseAdapter = GradeChildAdapter(
            data,
            activityFragment,
            viewResources
        )
        val llm = LinearLayoutManager(
            mContext,
            LinearLayoutManager.VERTICAL, false
        )

        holder.childRecyclerView.layoutManager = llm
        holder.childRecyclerView.removeItemDecoration(holder.itemDecor)
        holder.childRecyclerView.addItemDecoration(holder.itemDecor)
        holder.childRecyclerView.adapter = childCourseAdapter
        holder.childRecyclerView.isNestedScrollingEnabled = false
        childCourseAdapter.notifyDataSetChanged()
    }

    /**
     * Linear scan that keeps list order. Example: for parentId "A" and items whose parentIds are
     * A, B, A, it returns the first and third items; an empty list or no match yields an empty
     * list.
     */
    private fun getChildList(list: List<Component>, parentId: String): List<Component> {
        val childList : MutableList<Component> = mutableListOf()
        if (list.isNotEmpty()) {
            for (item in list) {
                if (item.parentId == parentId) {
                    childList.add(item)
                }
            }
        }
        return childList.toList()
    }

    /**
     * Looks up fixed style names in the theme and applies each one only if it is present, so a
     * missing style leaves the view as it was. The colour shape uses the style named by the
     * grade's own style field, applied only when that name is non-empty and the theme defines it.
     */
    private fun applyTheme(holder: ViewHolder,component: Component) {
        val theme = this.viewResources.theme
        val categoryTitleStyle = theme.getStyle("categoryTitle")
        if(categoryTitleStyle != null) holder.gradeGroupTitle.setStyle(categoryTitleStyle)
        val categorySubTitleStyle = theme.getStyle("categorySubtitle")
        if(categorySubTitleStyle != null) holder.subTextGroup1.setStyle(categorySubTitleStyle)
        val gradeSubTitleStyle = theme.getStyle("gradeNewSubtitle")
        if(gradeSubTitleStyle != null) holder.subTextGroup2.setStyle(gradeSubTitleStyle)
        val categoryValueStyle = theme.getStyle("categoryValue")
        if(categoryValueStyle != null) holder.gradeGrouperValue.setStyle(categoryValueStyle)
        val separatorStyle = theme.getStyle("separator")
        if(separatorStyle != null) holder.divider.setStyle(separatorStyle)
        val gradeColor = component.partialGrade.grade.style
        if(gradeColor != null){
            val style = theme.getStyle(gradeColor)
            if(style != null){
                if(gradeColor.isNotEmpty()) holder.gradeGrouperColor.setStyle(style)
            }
        }
    }

    // Required by OnGradeDetailRowClick; nothing to do here.
    override fun onClickGradeMoreInfo() {}

    companion object {
        /**
         * Log tag used when an image lookup fails in handleGradeBlockType.
         */
        const val TAG = "GradeDetailListAdapter"
    }
}
