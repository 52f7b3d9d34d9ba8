/*
 * Turns a list of surveys into dashboard cards: up to widgetCount survey cards, then one card that
 * opens the list, or a single empty card. Card count and view types are both derived from items,
 * widgetCount and the empty flag. loadItems only stores these, so the cards change once the
 * adapter is notified.
 */
package com.melralor.survey.widgets.dashboardWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.getFormattedDate
import com.melralor.survey.R
import com.melralor.survey.module.data.Survey
import com.melralor.survey.widgets.OnSurveyWidgetClick

/**
 * One card per available survey, up to widgetCount, then a "go to list" card; a single empty card
 * when there are none. Every card but a survey opens the list.
 */
internal class SurveyWidgetAdapter(
    private var items: List<Survey>,
    private val click: OnSurveyWidgetClick,
    private val widget: MooWidget,
    private var widgetCount: Int?,
    private val surveyWidget: SurveyWidget
) : RecyclerView.Adapter<SurveyWidgetAdapter.RowHolder>() {

    companion object {
        private const val ITEM = 1
        private const val GO_TO_LIST = 2
        private const val EMPTY = 3
    }

    private var empty = false

    class RowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: MooText = itemView.findViewById(R.id.title)
        val subtitle: MooText = itemView.findViewById(R.id.subtitle)
    }

    /**
     * Replaces the cards; [empty] shows the empty card when [list] is empty.
     */
    fun loadItems(list: List<Survey>, widgetCount: Int?, empty: Boolean) {
        this.items = list
        this.widgetCount = widgetCount
        this.empty = empty
    }

    /**
     * Example: with 5 items and widgetCount 3 this is 3; with widgetCount 8 it is 5; with
     * widgetCount null it is every item.
     */
    private val shown get() = widgetCount?.let { minOf(it, items.size) } ?: items.size

    /**
     * Example: 5 items with widgetCount 3 give 3 + 1 = 4 cards; no items give 1 card when empty is
     * true and 0 otherwise.
     */
    override fun getItemCount() = if (items.isEmpty()) (if (empty) 1 else 0) else shown + 1

    override fun getItemViewType(position: Int) = when {
        items.isEmpty() -> EMPTY
        // For the 4-card example, positions 0 to 2 are ITEM and 3 is GO_TO_LIST; since shown never
        // exceeds items.size, items[position] in onBindViewHolder stays in range.
        position < shown -> ITEM
        else -> GO_TO_LIST
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.survey_widget_row, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        // The title style is reapplied on every bind, for every card kind, when the theme defines
        // it.
        surveyWidget.theme.getStyle("title")?.let { holder.title.setStyle(it) }
        when (holder.itemViewType) {
            ITEM -> {
                val item = items[position]
                holder.title.text = item.name
                holder.subtitle.text = item.closeOn?.let { "${widget.getString("closeOn")} ${it.getFormattedDate("dd/MM/yyyy")}" } ?: ""
                holder.itemView.setOnClickListener { click.onItemClick(item) }
            }
            else -> {
                holder.title.text = widget.getString(if (holder.itemViewType == EMPTY) "emptyList" else "goToSurveyList")
                holder.subtitle.text = ""
                // Empty and go-to-list cards replace any listener left on a recycled holder by a
                // survey card.
                holder.itemView.setOnClickListener { click.clickSurveyWidget() }
            }
        }
    }
}
