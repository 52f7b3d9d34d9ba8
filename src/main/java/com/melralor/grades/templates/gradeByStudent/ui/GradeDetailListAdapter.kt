/*
 * Displays a student's grade groups as a list of rows, one row per parent component, each with a
 * title, optional subtitles, a grade shown as text or as an image, and theme styles. Data arrives
 * through loadItem: the parent list sets the rows, and the full component list is searched by
 * parentId to find each row's children. A row with children gets a nested vertical list driven by
 * GradeChildAdapter. A row without children instead gets a three-dot button, which passes the
 * component to the fragment on click when the component has more-info entries. The owning fragment
 * supplies grade images, theme styles and the button image.
 */
package com.melralor.grades.templates.gradeByStudent.ui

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
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.templates.OnGradeDetailRowClick
import com.melralor.grades.templates.OnMoreInfoClickListener

class GradeDetailListAdapter(
    private val mContext: Context,
    private var listCom: List<Component>,
    private val gradeByStudentFragment: GradeByStudentFragment
) : RecyclerView.Adapter<GradeDetailListAdapter.ViewHolder>(), OnGradeDetailRowClick {
    /**
     * Null means nothing has been loaded yet, so the list reports zero rows.
     */
    private var parentList: List<Component>? = null
    /**
     * Only the exact value "image" switches grade values to images; any other value, including
     * this default, shows them as text. A change reaches only rows bound afterwards.
     */
    var groupBlockTypeForGradeValue: String = "String"

    /**
     * Replaces both lists without notifying the adapter, so the new rows appear only after a
     * notify call or a rebind.
     */
    fun loadItem(listComponents: List<Component>, parentComponents: List<Component>?) {
        this.listCom = listComponents
        this.parentList = parentComponents
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.grade_item_parent, parent, false)
        return ViewHolder(itemView, mContext)
    }
    override fun getItemCount(): Int {
        if(parentList==null){
            return 0
        }else{
            return parentList!!.size
        }


    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The non-null assertion holds here because getItemCount returns 0 while parentList is
        // null, so no position is ever bound then.
        val data: Component = parentList!![position]
        holder.gradeGroupTitle.text = data.partialGrade.gradeTitle
        holder.subTextGroup1.text = data.partialGrade.optionalTextValue1
        holder.subTextGroup2.text = data.partialGrade.optionalTextLabel1

        // Visibility is set on every bind because holders are recycled, and a row would otherwise
        // keep the layout of the previous row shown in it.
        handleGradeBlockType(holder, data)
        handleOptionalFields(data, holder)

        applyTheme(holder, data)

        if (parentList!!.isEmpty()) {
            holder.gradeGrouperValue.visibility = View.GONE
        } else {
            holder.gradeGrouperValue.visibility = if (data.partialGrade.grade.value.equals("")) View.GONE else View.VISIBLE
        }

        // Children are matched against the full list by this row's id. A row whose id has no
        // children falls back to the more-detail button.
        if (getChildList(listCom, data.id!!).isNotEmpty()) {
            loadChild(getChildList(listCom, data.id!!), holder)
            holder.moreDetailLayout.visibility = View.GONE
        } else {
            // Dropping the adapter keeps a recycled holder from still showing the children of an
            // earlier row.
            holder.childRecyclerView.adapter = null
            // This makes the layout visible before handleMoreOptionButton decides, and that method
            // hides it again when there is no more-info entry.
            holder.moreDetailLayout.visibility = View.VISIBLE
            holder.moreDetailButton.setImage(gradeByStudentFragment.getImageMooFragment("threedot"))
            handleMoreOptionButton(data, holder)
        }
    }

    /**
     * Looks up every child view once per inflated row, so binding does no view searches. Each
     * holder owns its own divider decoration instance.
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
        val moreDetailLayout: LinearLayout = itemView.findViewById(R.id.more_detail_layout)
        val moreDetailButton: MooImage = itemView.findViewById(R.id.more_detail_button)
        val divider: MooShape = itemView.findViewById(R.id.divider)
        /**
         * Kept per holder so that loadChild can remove this exact instance before adding it again.
         */
        val itemDecor = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
    }

    private fun handleOptionalFields(data: Component, holder: ViewHolder) {
        // Null and empty text both hide the subtitle, so an empty string never leaves a blank line
        // in the row.
        if (data.partialGrade.optionalTextValue1 != null && data.partialGrade.optionalTextValue1 != "") {
            holder.subTextGroup1.visibility = View.VISIBLE
        } else {
            holder.subTextGroup1.visibility = View.GONE
        }
        if (data.partialGrade.optionalTextLabel1 != null && data.partialGrade.optionalTextLabel1 != "") {
            holder.subTextGroup2.visibility = View.VISIBLE
        } else {
            holder.subTextGroup2.visibility = View.GONE
        }
        // In image mode this text view is hidden along with its layout, but this still toggles it
        // from the raw grade value.
        if (data.partialGrade.grade.value.equals("")) {
            holder.gradeGrouperValue.visibility = View.GONE
        } else {
            holder.gradeGrouperValue.visibility = View.VISIBLE
        }
    }

    private fun handleGradeBlockType(holder: ViewHolder, data: Component) {
        // In image mode the grade value names an image looked up by the fragment; a failed lookup
        // is logged and the image view is cleared, as it is for a missing value.
        if (groupBlockTypeForGradeValue == "image") {
            holder.gradeValueLayout.visibility= View.GONE
            holder.gradeImage.visibility= View.VISIBLE
            holder.gradeImage.context
                try {
                    data.partialGrade.grade.value?.let {
                        holder.gradeImage.setImageResource(gradeByStudentFragment.getImage(it))
                    } ?: holder.gradeImage.setImageResource(0)
                } catch (e: Exception) {
                    MooLog.d("GradeDetailListAdapter", "Image Not Found : $e")
                    holder.gradeImage.setImageResource(0)
                    e.message
                }
            } else {
                holder.gradeGrouperValue.text = data.partialGrade.grade.value
                holder.gradeValueLayout.visibility= View.VISIBLE
                holder.gradeImage.visibility= View.GONE
            }

        }

        private fun loadChild(data: List<Component>, holder: ViewHolder) {
            val childAdapter = GradeChildAdapter(data, gradeByStudentFragment)
            holder.childRecyclerView.layoutManager = LinearLayoutManager(
                mContext,
                LinearLayoutManager.VERTICAL, false
            )
            // Removing before adding stops a recycled holder from stacking a second divider each
            // time it is rebound.
            holder.childRecyclerView.removeItemDecoration(holder.itemDecor)
            holder.childRecyclerView.addItemDecoration(holder.itemDecor)
            holder.childRecyclerView.adapter = childAdapter
            // A new child adapter is built on every bind, so the nested list always shows the
            // children of the current row.
            childAdapter.notifyDataSetChanged()

        }

        /**
         * Keeps the children in the order they appear in the list. For example, with parentIds A,
         * B, A and parentId A, the first and third components are returned. An empty list or no
         * match yields an empty list.
         */
        private fun getChildList(list: List<Component>, parentId: String): List<Component> {
            val parentIdList = ArrayList<Component>()
            if (list.isNotEmpty()) {
                for (component in list) {
                    if (component.parentId == parentId) {
                        parentIdList.add(component)
                    }

                }

            }

            return parentIdList.toList()
        }

        /**
         * Each named style is applied only when the theme defines it. When it does not, the view's
         * style setter is not called on this bind.
         */
        private fun applyTheme(holder: ViewHolder, data: Component) {
            val theme = gradeByStudentFragment.theme

            val categoryTitleStyle = theme.getStyle("categoryTitle")
            if (categoryTitleStyle != null) {
                holder.gradeGroupTitle.style=categoryTitleStyle
            }

            val categorySubtitleStyle = theme.getStyle("categorySubtitle")
            if (categorySubtitleStyle != null) {
                holder.subTextGroup1.style=categorySubtitleStyle
            }

            val gradeNewSubtitleStyle = theme.getStyle("gradeNewSubtitle")
            if (gradeNewSubtitleStyle != null) {
                holder.subTextGroup2.style=gradeNewSubtitleStyle
            }

            val categoryValueStyle = theme.getStyle("categoryValue")
            if (categoryValueStyle != null) {
                holder.gradeGrouperValue.style=categoryValueStyle
            }

            val separatorStyle = theme.getStyle("separator")
            if (separatorStyle != null) {
                holder.divider.style=separatorStyle
            }

            // The colour swatch takes a style named by the grade itself. A missing name, or a name
            // the theme does not know, leaves the swatch untouched.
            data.partialGrade.grade.style?.let { styleName ->
                val style = theme.getStyle(styleName)
                if (style != null) {
                    holder.gradeGrouperColor.style=style
                }
            }
        }


        private fun handleMoreOptionButton(data: Component, holder: ViewHolder) {
            // A null moreInfo counts as size 0, so the button shows only when there is at least
            // one entry.
            if ((data.moreInfo?.size ?: 0) > 0) {
                holder.moreDetailLayout.visibility = View.VISIBLE
                // On click the whole component is passed to the fragment, used through its
                // OnMoreInfoClickListener role.
                holder.moreDetailButton.setOnClickListener {
                    (gradeByStudentFragment as OnMoreInfoClickListener).onClickMoreInfo(
                        data
                    )
                }

            } else {
                holder.moreDetailLayout.visibility = View.GONE
            }
        }

        override fun onClickGradeMoreInfo() {

        }

        companion object {
            const val TAG = "GradeDetailListAdapter"
        }
    }
