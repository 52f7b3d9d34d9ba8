/*
 * Binds AssignmentList items to rows of assignment_list_row. Each row gets the title, a localized
 * end-date line, the description when it is plain text, and a status whose color comes from the
 * item. Each bind resets the row's text and click listeners. Clicks on the row or its description
 * reach onListClick with that row's item. Named theme styles are applied after the values are set.
 */
package com.melralor.assignments.templates.list.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.melralor.assignments.R
import com.melralor.assignments.module.data.AssignmentList
import com.melralor.assignments.templates.OnListClick
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources
import com.melralor.core.utils.capitalizeWords
import com.melralor.core.utils.getFormattedDate

internal class AssignmentListAdapter(var list: List<AssignmentList>, val resources: MooViewResources,
                            val onListClick: OnListClick): RecyclerView.Adapter<AssignmentListAdapter.ViewHolder>() {

    /**
     * Each view is looked up once per inflated row, and the holder is then reused for any
     * position.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.cardView)
        val assignmentTitle: MooText = itemView.findViewById(R.id.assignment_title)
        val assignmentEndDate: MooText = itemView.findViewById(R.id.assignment_end_date)
        val assignmentDescription: MooText = itemView.findViewById(R.id.assignment_description)
        val assignmentStatus: MooText = itemView.findViewById(R.id.assignment_status)
    }

    /**
     * Only the backing list is swapped; no change notification is sent from here.
     */
    fun loadItems(list: List<AssignmentList>) {
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // Passing false leaves attaching the row to the RecyclerView itself.
        val view = inflater.inflate(R.layout.assignment_list_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.assignmentTitle.text = item.title
        // Both parts come from the same endDate, and the line reads "<label>: <day> - <time>",
        // with every word of the label capitalized.
        val day = getFormattedDate(item.endDate, "EEEE, dd MMM yyyy")
        val time = getFormattedDate(item.endDate, "HH:mm")
        holder.assignmentEndDate.text = "${capitalizeWords(resources.getString("endDate"))}: $day - $time"
        // Only plain-text descriptions are shown here; an HTML one leaves the row without
        // description.
        if (!item.descriptionWithHtml) {
            holder.assignmentDescription.text = item.description
        } else {
            // Clearing matters because holders are recycled; otherwise the row would keep the
            // previous item's description.
            holder.assignmentDescription.text = ""
        }
        // A null status sets null text and skips the color change below.
        holder.assignmentStatus.text = item.submissionStatus?.statusTitle
        item.submissionStatus?.let {
            holder.assignmentStatus.setTextColor(MooResources.getColor(it.statusColor))
        }
        // Rebinding replaces the listener, so it always reports the item currently shown.
        holder.itemView.setOnClickListener {
            onListClick.onClickItem(item)
        }
        // Clicks on the description are forwarded to the whole row
        holder.assignmentDescription.setOnClickListener {
            holder.itemView.performClick()
        }
        applyTheme(holder)
    }

    /**
     * A style missing from the theme is skipped, and that view keeps whatever style it already
     * had.
     */
    private fun applyTheme(holder: ViewHolder) {
        resources.theme.getStyle("titleLabel")?.let {
            holder.assignmentTitle.setStyle(it)
        }
        resources.theme.getStyle("dueDateLabel")?.let {
            holder.assignmentEndDate.setStyle(it)
        }
        resources.theme.getStyle("descriptionTxt")?.let {
            holder.assignmentDescription.setStyle(it)
        }
        resources.theme.getStyle("statusLabel")?.let {
            holder.assignmentStatus.setStyle(it)
        }
    }

}
