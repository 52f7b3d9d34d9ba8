/*
 * RecyclerView adapter over a list of Survey. setList replaces the whole list and redraws every
 * row. Rows are inflated from survey_list_row, and a tap on a row reports its survey and position
 * to the click listener.
 */
package com.melralor.survey.templates.list.android

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources
import com.melralor.core.utils.getFormattedDate
import com.melralor.survey.R
import com.melralor.survey.module.data.Survey

/**
 * One row per survey: its name and, when it has one, its close date.
 */
class SurveyListAdapter(
    private val click: OnClickListener,
    private val viewResources: MooViewResources
) : RecyclerView.Adapter<SurveyListAdapter.RowHolder>() {

    interface OnClickListener {
        fun onClick(item: Survey, position: Int)
    }

    class RowHolder(val title: MooText, val subtitle: MooText, root: ViewGroup) : RecyclerView.ViewHolder(root)

    private var items: List<Survey> = emptyList()

    /**
     * The list is kept by reference, and notifyDataSetChanged rebinds all rows without computing a
     * diff.
     */
    fun setList(list: List<Survey>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        // attachToRoot is false because RecyclerView adds the rows itself. The row's root must be
        // a ViewGroup for this cast.
        val row = LayoutInflater.from(parent.context).inflate(R.layout.survey_list_row, parent, false) as ViewGroup
        return RowHolder(row.findViewById(R.id.title), row.findViewById(R.id.subtitle), row)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.name
        // The subtitle is the "closeOn" string, a space, then closeOn reformatted as dd/MM/yyyy.
        // Without closeOn it is set to an empty string, so a recycled row never keeps the subtitle
        // of an earlier survey.
        holder.subtitle.text = item.closeOn?.let { "${viewResources.getString("closeOn")} ${it.getFormattedDate("dd/MM/yyyy")}" } ?: ""
        // The title style is applied on every bind, and only when the theme defines "title".
        viewResources.theme.getStyle("title")?.let { holder.title.setStyle(it) }
        // The position passed to onClick is the one captured at bind time.
        holder.itemView.setOnClickListener { click.onClick(item, position) }
    }
}
