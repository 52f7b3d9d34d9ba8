/*
 * Binds one group's subjects to rows from subject_list_item_child. The subject's own theme style
 * colours its shape, optional theme styles restyle the texts, and a tap calls the fragment's
 * onSubjectClick. The list is fixed at construction, and the row count is its size.
 */
package com.melralor.subjects.templates.list.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.widget.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.subjects.R
import com.melralor.subjects.module.data.entities.Subject

/**
 * Subjects of one program and term: colour of the subject, name, code and modality; a tap goes to
 * the list fragment.
 */
class SubjectListChildAdapter(
    private val list: List<Subject>,
    private val fragment: SubjectListFragment,
    private val theme: MooTheme
) : RecyclerView.Adapter<SubjectListChildAdapter.ViewHolder>() {

    /**
     * Looks up the four views once per inflated row, so binding only sets values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val color: MooShape = itemView.findViewById(R.id.subject_color)
        val name: MooText = itemView.findViewById(R.id.subject_name)
        val code: MooText = itemView.findViewById(R.id.subject_code)
        val modality: MooText = itemView.findViewById(R.id.subject_modality)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.subject_list_item_child, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val subject = list[position]
        val context = subject.subjectContext
        holder.name.text = context.name
        holder.code.text = context.displayCode
        holder.modality.text = context.modality
        // The subject's own style name picks the colour, and the style is passed on as the theme
        // returns it.
        holder.color.setStyle(theme.getStyle(context.style))
        // These three styles are applied only when the theme defines them; otherwise the text
        // keeps the style it already has.
        theme.getStyle("contextTitle")?.let { holder.name.setStyle(it) }
        theme.getStyle("contextCode")?.let { holder.code.setStyle(it) }
        theme.getStyle("contextModality")?.let { holder.modality.setStyle(it) }
        // The listener is set on every bind, so a recycled row reports the subject it now shows.
        holder.itemView.setOnClickListener { fragment.onSubjectClick(subject) }
    }
}
