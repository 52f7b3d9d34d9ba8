/*
 * Shows a transcript in a RecyclerView as a summary card row and a semester row, each holding its
 * own nested RecyclerView with a child adapter. setTranscriptData replaces the whole list and
 * refreshes it. getItemViewType maps each item's class to SUMMARY or SEMESTER, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the holder, wires clicks to the
 * contract and applies theme styles from the fragment. The isSummary flag decides whether the
 * summary card shows a go-to-summary link beside a two-column grid or a full-width three-column
 * grid.
 */
package com.melralor.transcript.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.setAllOnClickListener
import com.melralor.transcript.R
import com.melralor.transcript.module.data.ProgramData
import com.melralor.transcript.module.data.SemesterData
import com.melralor.transcript.module.data.Summary
import com.melralor.transcript.templates.TranscripContract

/**
 * Transcript list adapter
 */
class TranscriptListAdapter(
    val isSummary: Boolean, val context: Context, var list: List<Any>,
    val fragment: MooFragment, val contract: TranscripContract
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids: getItemViewType returns them and onCreateViewHolder switches on them, so both
     * must use the same values.
     */
    companion object {
        const val TAG = "TranscriptListAdapter"
        const val SUMMARY = 0
        const val SEMESTER = 1
    }

    /**
     * attachToRoot is false because RecyclerView attaches the inflated row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            SUMMARY -> {
                val view = LayoutInflater
                        .from(parent.context)
                        .inflate(
                                R.layout.transcript_fragment_list_row_summary,
                                parent, false
                        )
                return ViewHolderSummary(view)
            }
            SEMESTER -> {
                val view = LayoutInflater
                        .from(parent.context)
                        .inflate(
                                R.layout.transcript_fragment_list_row_subjects,
                                parent, false
                        )
                return ViewHolderSemester(view)
            }
        }
        // Reached for any viewType other than SUMMARY (0) or SEMESTER (1).
        throw MooException(TAG + " - Error to create the ViewHolder on ")
    }

    /**
     * Example: empty summaryInfo gives list = [semesters], so getItemCount is 1 and no summary row
     * appears; otherwise the list is [summary, semesters], with the summary at position 0.
     */
    fun setTranscriptData(programData: ProgramData) {

        // The summary row is only shown when there is summary info
        list = if (programData.summary.summaryInfo.isEmpty()) {
            listOf(programData.semesters)
        } else {
            listOf(programData.summary, programData.semesters)
        }

        // A full refresh is used because the list object is replaced as a whole rather than edited
        // item by item.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below rely on getItemViewType having picked the holder type from this same
        // item, so item class and holder class match. getItemViewType throws for any other item
        // class before binding is reached.
        val item = list[position]
        if (item is Summary) {
            val viewHolderSummary = holder as ViewHolderSummary
            viewHolderSummary.bind(item)
            // The info click is wired only when info is non-null; in that case bind also makes
            // moreInfoBlock visible.
            item.info?.let { info ->
                viewHolderSummary.moreInfoBlock.setOnClickListener {
                    contract.goToInfo(info)
                }
            }
            // Clicks on the group go to goToSummary, which delegates to the contract.
            viewHolderSummary.gotoSummaryGroup.setAllOnClickListener {
                goToSummary()
            }
            // Styles are applied on every bind; a style key the theme lacks leaves that view as it
            // is.
            applyThemeSummary(viewHolderSummary, fragment)
        } else if (item is SemesterData) {
            val viewHolderSemester = holder as ViewHolderSemester
            viewHolderSemester.bind(item)
            applyThemeSemester(viewHolderSemester, fragment)
        }
    }

    private fun goToSummary() {
        contract.goToSummary()
    }

    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        return when (item) {
            is Summary -> {
                SUMMARY
            }
            is SemesterData -> {
                SEMESTER
            }
            else -> {
                throw MooException(TAG + " - Error to cast the view type")
            }
        }
    }

    /**
     * Inner class, so bind can read the adapter's isSummary, context and fragment.
     */
    inner class ViewHolderSummary(itemView: View): RecyclerView.ViewHolder(itemView) {

        val gpaText: MooText = itemView.findViewById(R.id.gpa_text)
        val infoText: MooText = itemView.findViewById(R.id.info_text)
        private val infoImage: MooImage = itemView.findViewById(R.id.info_image)
        private val recyclerViewSumary: RecyclerView = itemView.findViewById(R.id.recycler_view_summary)
        val goToSummaryText: MooText = itemView.findViewById(R.id.go_to_summary_text)
        private val goToSummaryImage: MooImage = itemView.findViewById(R.id.go_to_summary_image)
        val summaryCardView: CardView = itemView.findViewById(R.id.summary_card_view)
        val moreInfoBlock: LinearLayout = itemView.findViewById(R.id.more_info_block)
        val divider: MooShape = itemView.findViewById(R.id.divider)
        private val guideLineStart: Guideline = itemView.findViewById(R.id.guideline_start)
        val gotoSummaryGroup: Group = itemView.findViewById(R.id.group2)

        fun bind(summary: Summary) {

            // Holders are recycled, so each optional section is hidden first and shown again only
            // when its data is non-null.
            gpaText.visibility = GONE
            moreInfoBlock.visibility = GONE

            summary.info?.let {
                infoImage.setImage(fragment.getImage("infoicon"))
                infoText.text = fragment.getString("info")
                moreInfoBlock.visibility = VISIBLE
            }

            summary.gpa?.let {
                gpaText.text = it
                gpaText.visibility = VISIBLE
            }

            goToSummaryText.visibility = GONE
            goToSummaryImage.visibility = GONE
            divider.visibility = GONE

            // isSummary true puts the guideline at 70% of the width and uses two grid columns with
            // the go-to-summary link and divider shown; false puts it at 100% with three columns
            // and those views left hidden.
            if (isSummary) {
                guideLineStart.setGuidelinePercent(0.7f)

                recyclerViewSumary.layoutManager = GridLayoutManager(context, 2)
                goToSummaryText.text = fragment.getString("goToSummary")
                goToSummaryImage.setImage(fragment.getImage("arrowright"))
                divider.visibility = VISIBLE
                goToSummaryText.visibility = VISIBLE

                goToSummaryImage.visibility = VISIBLE
            } else {
                guideLineStart.setGuidelinePercent(1.0f)
                recyclerViewSumary.layoutManager = GridLayoutManager(context, 3)
            }
            // A new SummaryAdapter is built from summaryInfo on each bind, so a recycled holder
            // never keeps the previous summary's rows.
            val adapter = SummaryAdapter(context, summary.summaryInfo, fragment)
            recyclerViewSumary.adapter = adapter
        }
    }

    inner class ViewHolderSemester(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val recyclerViewSubjects: RecyclerView = itemView.findViewById(R.id.subjects_recycler_view)
        val emptyListText: MooText = itemView.findViewById(R.id.empty_list_text)

        fun bind(semesterData: SemesterData) {
            // A null or empty semesters list shows emptyListText with the "emptyList" string in
            // place of the nested list, and the two views' visibility is toggled both ways because
            // the holder may be reused.
            if (!semesterData.semesters.isNullOrEmpty()) {
                emptyListText.visibility = GONE
                recyclerViewSubjects.visibility = VISIBLE
                recyclerViewSubjects.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                val adapter = TranscriptSemesterAdapter(context, semesterData.semesters, fragment)
                recyclerViewSubjects.adapter = adapter
            } else {
                recyclerViewSubjects.visibility = GONE
                emptyListText.visibility = VISIBLE
                emptyListText.text = fragment.getString("emptyList")
            }
        }
    }

    /**
     * A null result from getStyle means the theme has no such key, and the text keeps its current
     * style.
     */
    private fun applyThemeSemester(holder: ViewHolderSemester, fragment: MooFragment) {
        fragment.theme.getStyle("transcript_list_noRecordsFound")?.let {
            holder.emptyListText.setStyle(it)
        }
    }

    private fun applyThemeSummary(holder: ViewHolderSummary, fragment: MooFragment) {

        fragment.theme.getStyle("transcript_list_gpaSummary")?.let {
            holder.gpaText.setStyle(it)
        }

        fragment.theme.getStyle("transcript_list_info")?.let {
            holder.infoText.setStyle(it)
        }

        // Only the background color of this style is used, and only when set; it goes on the card,
        // not on a text view.
        fragment.theme.getStyle("transcript_list_gpaSummaryBGView")?.let {
            it.backgroundColor?.let { color ->
                holder.summaryCardView.setCardBackgroundColor(color)
            }
        }

        fragment.theme.getStyle("transcript_list_gpaSummarySeparatorView")?.let {
            holder.divider.setStyle(it)
        }

        // Styles the go-to-summary text even when isSummary is false, where that text stays
        // hidden.
        fragment.theme.getStyle("transcript_list_gpaSummaryGoToButton")?.let {
            holder.goToSummaryText.setStyle(it)
        }
    }
}
