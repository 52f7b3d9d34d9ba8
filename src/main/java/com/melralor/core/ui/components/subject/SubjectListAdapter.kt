/*
 * Builds each subject row in code as a vertical pair of texts, name above display code, styled
 * once from the optional theme. onBindViewHolder fills a row from the current list and sends a tap
 * to the onClick callback. The secondary constructor routes that callback to the fragment's
 * sendContext.
 */
package com.melralor.core.ui.components.subject

import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme

/**
 * Rows of the user's subjects (name above code); a tap hands the subject to [onClick].
 */
class SubjectListAdapter(private val theme: MooTheme?, private val onClick: (SubjectContext) -> Unit) :
    RecyclerView.Adapter<SubjectListAdapter.ViewHolder>() {

    /**
     * Rows whose tap sends the subject back through [fragment].
     */
    constructor(fragment: SubjectPickerFragment) : this(fragment.theme, { fragment.sendContext(it) })

    private var list: List<SubjectContext> = emptyList()

    /**
     * Only swaps the list reference and does not notify, so the caller must call
     * notifyDataSetChanged afterwards, as the subject picker does once its request succeeds.
     */
    fun setSubjectList(list: List<SubjectContext>) {
        this.list = list
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 12 dp in pixels, so a density of 2.0 gives 24 px on every side.
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        val name = MooText(context)
        val code = MooText(context)
        row.addView(name)
        row.addView(code)
        // Styles apply when the row is created, not on bind; a null theme or a missing style
        // leaves the default text look.
        theme?.getStyle("contextTitle")?.let { name.setStyle(it) }
        theme?.getStyle("contextCode")?.let { code.setStyle(it) }
        return ViewHolder(row, name, code)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val subject = list[position]
        holder.name.text = subject.name
        holder.code.text = subject.displayCode
        // The listener is set again on each bind, so a recycled row reports the subject it shows
        // now rather than the one it first held.
        holder.itemView.setOnClickListener { onClick(subject) }
    }

    /**
     * A row with the subject's name and code.
     */
    class ViewHolder(row: LinearLayout, val name: MooText, val code: MooText) : RecyclerView.ViewHolder(row)
}
