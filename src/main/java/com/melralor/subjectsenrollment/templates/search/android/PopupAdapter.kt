/*
 * Shows a subject's sections as a vertical list of rows. Each row has a name line and a credits
 * line. The caller hands over the whole list through updateList. Each bind reads the section at
 * that position, applies the theme styles and fills in the two text views.
 */
package com.melralor.subjectsenrollment.templates.search.android

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.theme.MooViewResources
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentPopupItemBinding
import com.melralor.subjectsenrollment.module.data.Section

class PopupAdapter(
    private val resources: MooViewResources
) : RecyclerView.Adapter<PopupAdapter.SectionViewHolder>() {
    companion object {
        const val TAG = "PopupAdapter"
    }

    /**
     * Assigning this directly does not refresh the view, so callers should use updateList.
     */
    var list: List<Section> = listOf()

    fun updateList(sectionList: List<Section>) {
        list = sectionList
        // Every row is redrawn because the new list is not compared with the old one.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SectionViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemBinding = SubjectsenrollmentPopupItemBinding.inflate(layoutInflater, parent, false)

        return SectionViewHolder(itemBinding)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val item: Section = list[position]
        // Styles are applied again on every bind because recycled holders may be reused for any
        // position.
        applyTheme(holder)

        // Set Section Properties

        with (holder.itemBinding.subjectNrc) {
            setText(item.name)
        }

        with (holder.itemBinding.subjectCredits) {
            // Joins the localized "credits" label and the number with one space. For example, a
            // label "Credits" and credits 4 give "Credits 4".
            setText(String.format("%s %s", this@PopupAdapter.resources.getString("credits"), item.credits.toString()))
        }
    }

    /**
     * If a style is missing from the theme, that view keeps its layout defaults.
     */
    private fun applyTheme(holder: SectionViewHolder) {
        val theme = resources.theme

        theme.getStyle("enrolledItemTitle")?.let {
            holder.itemBinding.subjectNrc.setStyle(it)
        }

        theme.getStyle("enrolledItemSubtitle")?.let {
            holder.itemBinding.subjectCredits.setStyle(it)
        }
    }

    inner class SectionViewHolder(val itemBinding: SubjectsenrollmentPopupItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root)

}
