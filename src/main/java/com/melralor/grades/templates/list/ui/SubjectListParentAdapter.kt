/*
 * Shows grouped subject grades as a list of parent rows, each holding its own nested vertical list
 * of subjects. A caller passes a map of groups to loadItems, and each entry becomes one row in the
 * map's key iteration order. Each row's header shows the term and program name from the first
 * grade in its group, and its child list is handed to a new SubjectsAdapter. Styles for the header
 * come from the fragment's theme. Until loadItems runs, the adapter reports no rows.
 */
package com.melralor.grades.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooText
import com.melralor.grades.R
import com.melralor.grades.module.data.SubjectGrade

class SubjectListParentAdapter(
    val context: Context,
    private var subjetsFragment: SubjectsFragment
) :
    RecyclerView.Adapter<SubjectListParentAdapter.ViewHolder>() {

    /**
     * Stays uninitialised until loadItems, so getItemCount checks it before reading it.
     */
    private lateinit var gList: Map<String, List<SubjectGrade>>
    private var keys: List<String> = emptyList()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val term: MooText = itemView.findViewById(R.id.grade_term)
        val programName: MooText = itemView.findViewById(R.id.grade_program_name)
        val subjectListRecyclerView: RecyclerView = itemView.findViewById(R.id.grade_subject_list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectListParentAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.grade_list_item_parent, parent, false)
        return ViewHolder(v)
    }

    fun loadItems(grouping: Map<String, List<SubjectGrade>>) {
        // keys snapshots the map's iteration order, so row i always shows group keys[i]. Nothing
        // is notified here; the caller must refresh the adapter afterwards.
        keys = grouping.keys.toList()
        gList = grouping
    }

    override fun getItemCount(): Int {
        if (!::gList.isInitialized) {
            return 0
        }
        return gList.size
    }

    override fun onBindViewHolder(holder: SubjectListParentAdapter.ViewHolder, position: Int) {
        // The first grade supplies the header. Every group must be non-empty, or [0] throws.
        val subject = gList.getValue(keys[position])[0]
        val childData = gList.getValue(keys[position])

        holder.term.text = subject.programContext.term
        holder.programName.text = subject.programContext.name
        applyTheme(holder)
        loadChild(holder, childData)
    }

    private fun loadChild(holder: ViewHolder, childData: List<SubjectGrade>) {
        holder.subjectListRecyclerView.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
        // Each bind builds a new child adapter, so a recycled row never keeps the previous group's
        // subjects.
        val adapter = SubjectsAdapter(context, childData, subjetsFragment)
        holder.subjectListRecyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    fun applyTheme(holder: ViewHolder) {
        // When the theme has no style under a name, that view is not restyled and keeps its
        // current style.
        val theme = subjetsFragment.getTheme()
        theme.getStyle("programTitle")?.let {
            holder.programName.setStyle(it)
        }

        theme.getStyle("programSubtitle")?.let {
            holder.term.setStyle(it)
        }
    }
}
