/*
 * Shows subjects grouped under program headers: each map entry becomes one row, with a header
 * taken from its first subject's program context and a nested vertical list of that entry's
 * subjects beneath it. The caller passes the grouping to loadItem, which keeps the map and a
 * snapshot of its keys, so a row position maps to a key in the map's iteration order. Binding a
 * row fills the header, applies the theme styles, then installs a new child adapter built with the
 * same fragment and theme.
 */
package com.melralor.subjects.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.widget.MooText
import com.melralor.subjects.R
import com.melralor.subjects.module.data.entities.Subject

class SubjectListParentAdapter(
    val context: Context,
    private val subjectListFragment: SubjectListFragment,
    private val theme: MooTheme,
) : RecyclerView.Adapter<SubjectListParentAdapter.ViewHolder>() {
    /**
     * Stays uninitialized until loadItem runs; getItemCount checks for that and reports zero rows.
     */
    private lateinit var gList: Map<String, List<Subject>>
    private var keys = listOf<String>()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val term: MooText = itemView.findViewById(R.id.grade_term)
        val programName: MooText = itemView.findViewById(R.id.grade_program_name)
        val subjectListRecyclerView: RecyclerView = itemView.findViewById(R.id.grade_subject_list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.subject_list_item_parent, parent, false)
        return ViewHolder(view)
    }

    fun loadItem(grouping: Map<String, List<Subject>>) {
        // Keys are copied into a list so row positions follow the map's iteration order; for
        // example, position 1 reads the second key.
        keys = grouping.keys.toList()
        this.gList = grouping
    }

    override fun getItemCount(): Int {
        if (!this::gList.isInitialized) return 0
        return gList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every key needs a non-empty list: the first subject supplies the header text, and an
        // empty list throws here.
        val item = gList.getValue(keys[position])[0]
        val dataItem = gList.getValue(keys[position])
        holder.term.text = item.subjectContext.programContext?.term
        holder.programName.text = item.subjectContext.programContext?.name
        applyTheme(holder)
        loadChild(holder, dataItem)
    }

    private fun loadChild(holder: ViewHolder, list: List<Subject>) {
        holder.subjectListRecyclerView.layoutManager = LinearLayoutManager(
            context, RecyclerView.VERTICAL, false
        )
        val adapter = SubjectListChildAdapter(
            list, subjectListFragment, theme
        )
        holder.subjectListRecyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    private fun applyTheme(holder: ViewHolder) {
        theme.getStyle("programTitle")?.let { holder.programName.setStyle(it) }
        theme.getStyle("programSubtitle")?.let { holder.term.setStyle(it) }
    }
}
