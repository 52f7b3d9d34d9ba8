/*
 * Shows a list of subjects in a RecyclerView, binding each subject's name, code, optional label,
 * detail icon and status icon, and reports taps to an OnClickListener. Callers feed it through
 * updateList, which stores the subject type and rebuilds the rows before redrawing. Every row
 * takes the ProjectedViewHolder branch of onBindViewHolder. Styles and images come from the
 * injected MooViewResources.
 */
package com.melralor.subjectsenrollment.templates.enrollment.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.theme.MooViewResources
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentProgramHeaderBinding
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentProjectedItemBinding
import com.melralor.subjectsenrollment.module.data.Subject
import com.melralor.subjectsenrollment.module.data.SubjectType

class ProjectedAdapter(private val resources: MooViewResources, private val listener: OnClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TAG = "ProjectedAdapter"
    }

    /**
     * Set only by updateList before any row is added, so existing rows and their click handlers
     * never read it uninitialized.
     */
    private lateinit var type: SubjectType
    private var list: MutableList<Item> = mutableListOf()

    enum class ActionType {
        ITEM,
        DETAIL,
        REMOVE
    }

    data class Item(
            val type: ItemType,
            val value: Any
    )

    enum class ItemType {
        HEADER,
        ITEM
    }

    /**
     * Replaces the whole list rather than diffing: three subjects give three ITEM rows and no
     * HEADER rows, and notifyDataSetChanged makes every visible row rebind.
     */
    fun updateList(subjects: List<Subject>, type: SubjectType) {
        MooLog.d(TAG, "Setting list (${subjects}) with: $type")
        this.type = type
        list.clear()

        for (subject in subjects) {
            list.add(Item(ItemType.ITEM, subject))
        }

        MooLog.d(TAG, "Updating list: $list)")
        notifyDataSetChanged()
    }

    interface OnClickListener {
        fun onProjectedItemClick(item: Any, action: ActionType, type: SubjectType)
    }

    inner class ProjectedViewHolder(val itemBinding: SubjectsenrollmentProjectedItemBinding) : RecyclerView.ViewHolder(itemBinding.root);
    inner class ProgramHeaderViewHolder(val itemBinding: SubjectsenrollmentProgramHeaderBinding) : RecyclerView.ViewHolder(itemBinding.root);

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is ignored, so every row gets the projected item layout whatever its Item.type.
        return ProjectedViewHolder(
                SubjectsenrollmentProjectedItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                ))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = list[position].value

        when (holder) {
            is ProgramHeaderViewHolder -> {
            }
            is ProjectedViewHolder -> {
                // A row whose value is not a Subject is skipped, leaving the recycled holder's
                // views as they were.
                if (data !is Subject) return
                applyThemeProjected(holder)

                holder.itemBinding.subjectName.text = data.name
                holder.itemBinding.subjectCode.text = data.code
                holder.itemBinding.subjectOptional.text = data.optionalLabel

                // Captures this row's subject but reads the adapter's type at tap time, so the
                // click reports the type from the latest updateList.
                holder.itemView.setOnClickListener {
                    listener.onProjectedItemClick(data, ActionType.ITEM, type)
                }

                // Holders are recycled, so both branches set visibility; without GONE, a row with
                // no extra information could show an icon left from an earlier subject.
                if (data.moreInformation.isNotEmpty()) {
                    holder.itemBinding.moredetailIcon.visibility = View.VISIBLE
                    holder.itemBinding.moredetailIcon.setImage(resources.getImage("threedot"))
                    holder.itemBinding.moredetailIcon.setOnClickListener {
                        listener.onProjectedItemClick(data, ActionType.DETAIL, type)
                    }
                }
                else {
                    holder.itemBinding.moredetailIcon.visibility = View.GONE
                }

                // Only PREENROLLED and ENROLLED get an icon; null or any other status clears it
                // with setImage(0), so a recycled row keeps no old icon.
                if (data.status != null) {
                    when (data.status) {
                        SubjectType.PREENROLLED -> {
                            holder.itemBinding.statusIcon.setImage(resources.getImage("preenrolledStatusIcon"))
                        } SubjectType.ENROLLED -> {
                            holder.itemBinding.statusIcon.setImage(resources.getImage("enrolledStatusIcon"))
                        } else -> {
                            holder.itemBinding.statusIcon.setImage(0)
                        }
                    }
                } else {
                    holder.itemBinding.statusIcon.setImage(0)
                }
            }
        }
    }

    // region Apply Font Scale and Theme
    private fun applyFontScale(holder: RecyclerView.ViewHolder) {
        // Scales the current width and truncates, e.g. 200 at scale 1.5 becomes 300.
        holder.itemView.layoutParams.width = (holder.itemView.layoutParams.width * MooResources.fontScale).toInt()
    }

    private fun applyThemeProjected(holder: ProjectedViewHolder) {
        // A style is applied only when the theme defines it; a missing name leaves that view's
        // current style.
        resources.theme.getStyle("projectedItemTitle")?.let {
            holder.itemBinding.subjectName.setStyle(it)
        }

        resources.theme.getStyle("projectedItemSubtitle")?.let {
            holder.itemBinding.subjectCode.setStyle(it)
        }

        resources.theme.getStyle("projectedItemOptional")?.let {
            holder.itemBinding.subjectOptional.setStyle(it)
        }
    }

    private fun applyThemeProgram(holder: ProgramHeaderViewHolder) {
    }

// endregion
}
