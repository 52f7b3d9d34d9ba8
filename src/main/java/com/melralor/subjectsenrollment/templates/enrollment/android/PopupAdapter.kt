/*
 * Shows a list of sections as rows, each with the section name and a credits line, styled from the
 * theme in MooViewResources. updateList replaces the whole list and redraws every row. Each holder
 * is created once per row and is never reused, and the theme styles are applied again each time a
 * row is bound.
 */
package com.melralor.subjectsenrollment.templates.enrollment.android

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.theme.MooViewResources
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentPopupItemBinding
import com.melralor.subjectsenrollment.module.data.Section

class PopupAdapter(
    private val resources: MooViewResources
): RecyclerView.Adapter<PopupAdapter.SectionViewHolder>() {

    companion object {
        const val TAG = "PopupAdapter"
    }

    var list: List<Section> = listOf()

    fun updateList(sectionList: List<Section>) {
        list = sectionList
        // The whole list is swapped at once, so every visible row is redrawn instead of using
        // item-level change events.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val binding = SubjectsenrollmentPopupItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        val holder = SectionViewHolder(binding)
        // Turning off recycling keeps RecyclerView from reusing this holder for another position,
        // so each row gets its own freshly inflated views.
        holder.setIsRecyclable(false)
        return holder
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val item = list[position]

        applyTheme(holder)

        holder.itemBinding.subjectNrc.text = item.name
        // Joins the localized label for the "credits" key and the number with one space, for
        // example the label Credits and 6 give "Credits 6".
        holder.itemBinding.subjectCredits.text = java.lang.String.format(
            "%s %s",
            resources.getString("credits"),
            item.credits.toString()
        )
    }

    /**
     * Called on every bind, so a row always carries the current title and subtitle styles, and a
     * missing style leaves that view unstyled.
     */
    private fun applyTheme(holder: SectionViewHolder) {
        resources.getTheme().getStyle("enrolledItemTitle")?.also {
            holder.itemBinding.subjectNrc.setStyle(it)
        }

        resources.getTheme().getStyle("enrolledItemSubtitle")?.also {
            holder.itemBinding.subjectCredits.setStyle(it)
        }

    }

    inner class SectionViewHolder(
        val itemBinding: SubjectsenrollmentPopupItemBinding
    ): RecyclerView.ViewHolder(itemBinding.root)
}
