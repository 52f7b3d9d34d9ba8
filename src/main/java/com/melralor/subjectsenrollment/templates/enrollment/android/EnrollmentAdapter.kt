/*
 * Shows a list of subjects in a RecyclerView in one of two layouts, chosen by SubjectType.
 * updateList flattens the subjects into Item rows. Projected mode gives one row per subject.
 * Pre-enrolled and enrolled modes give a header row per subject, followed by one row per section.
 * onCreateViewHolder picks a holder from the stored type and the row's ItemType ordinal.
 * onBindViewHolder fills each holder by its class, styles it from named theme keys and reports
 * taps to OnClickListener with an ActionType and the current type. updateList must run before any
 * holder is created or bound, because type is lateinit.
 */
package com.melralor.subjectsenrollment.templates.enrollment.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.theme.MooViewResources
import com.melralor.core.utils.MooDate
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentEnrolledItemBinding
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentProgramHeaderBinding
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentProjectedItemBinding
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentSubjectHeaderBinding
import com.melralor.subjectsenrollment.module.data.ScheduleItem
import com.melralor.subjectsenrollment.module.data.Section
import com.melralor.subjectsenrollment.module.data.Subject
import com.melralor.subjectsenrollment.module.data.SubjectType
import java.util.Locale
import kotlin.comparisons.compareBy

/**
 * resources supplies strings, images and theme styles by key, and listener receives every tap on a
 * row or icon.
 */
class EnrollmentAdapter(private val resources: MooViewResources, private val listener: OnClickListener):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only by updateList; reading it earlier throws UninitializedPropertyAccessException.
     * Click lambdas read it when tapped, so they report the mode current at tap time, not at bind
     * time.
     */
    private lateinit var type: SubjectType
    fun updateList(subjects: List<Subject>, type: SubjectType) {
        this.type = type
        MooLog.d(TAG, "Setting list ($subjects) with: $type")

        // The rows are emptied and the view is told before rebuilding; the notify at the end of
        // the method then shows the new rows.
        list.clear()
        notifyDataSetChanged()

        when (type) {
            // Each subject becomes a single ITEM row holding the Subject itself.
            SubjectType.PROJECTED -> {
                subjects.forEach {
                    list.add(Item(ItemType.ITEM, it))
                }
            }

            // Example: subjects A with 2 sections and B with 1 section give 5 rows: HEADER(A),
            // ITEM, ITEM, HEADER(B), ITEM, where the ITEM rows hold Section values.
            SubjectType.PREENROLLED, SubjectType.ENROLLED -> {
                subjects.forEach { subject ->
                    list.add(Item(ItemType.HEADER, subject))
                    subject.sections.forEach { section ->
                        list.add(Item(ItemType.ITEM, section))
                    }
                }

            }
            else -> {}

        }

        MooLog.d(TAG, "Updating list: $list)")
        notifyDataSetChanged()

    }

    /**
     * The stored type is checked first, so in projected mode every row gets a ProjectedViewHolder
     * whatever viewType says. setIsRecyclable(false) keeps holders out of the recycled pool, so a
     * row that scrolls back in is inflated and bound again.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (type) {
            SubjectType.PROJECTED -> {
                ProjectedViewHolder(
                    SubjectsenrollmentProjectedItemBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                ).apply {
                    setIsRecyclable(false)
                }
            }

            SubjectType.PREENROLLED, SubjectType.ENROLLED -> {
                // viewType comes from getItemViewType: HEADER is ordinal 0 and anything else is
                // treated as ITEM.
                if(viewType == ItemType.HEADER.ordinal) {
                    SubjectHeaderViewHolder(
                        SubjectsenrollmentSubjectHeaderBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                    ).apply {
                        setIsRecyclable(false)
                    }
                }
                else {
                    EnrolledViewHolder(
                        SubjectsenrollmentEnrolledItemBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                    ).apply {
                        setIsRecyclable(false)
                    }
                }
            }

        }
    }

    override fun getItemCount(): Int = list.size

    /**
     * Returns 0 for HEADER and 1 for ITEM.
     */
    override fun getItemViewType(position: Int): Int = list[position].type.ordinal

    /**
     * Dispatches on the holder's class. Each branch checks that the row's value has the type that
     * branch expects, and returns without binding if it does not.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position].value
        when (holder) {
            is ProgramHeaderViewHolder -> {
            }
            is SubjectHeaderViewHolder -> {
                if (item !is Subject) return
                applyThemeSubjectHeader(holder)
                holder.itemBinding.subjectName.text = item.name
                holder.itemBinding.subjectCode.text = item.code

            }
            is ProjectedViewHolder -> {
                val subject = item as? Subject ?: return
                applyThemeProjected(holder)
                holder.itemBinding.subjectName.text = subject.name
                holder.itemBinding.subjectCode.text = subject.code
                holder.itemBinding.subjectOptional.text = subject.optionalLabel
                // A tap on the whole row reports the Subject with ActionType.ITEM.
                holder.itemView.setOnClickListener {
                    listener.onItemClick(subject, ActionType.ITEM, type)
                }
                // The detail icon gets an image and a DETAIL click only when moreInformation is
                // non-empty; otherwise it is hidden.
                if(subject.moreInformation.isNotEmpty()) {
                    holder.itemBinding.moredetailIcon.setImage(resources.getImage("threedot"))
                    holder.itemBinding.moredetailIcon.setOnClickListener {
                        listener.onItemClick(subject, ActionType.DETAIL, type)
                    }
                } else holder.itemBinding.moredetailIcon.visibility = View.GONE
                // A null status sets no icon, and a PROJECTED status also leaves the icon
                // unchanged.
                subject.status?.let {
                    when(it) {
                        SubjectType.PROJECTED -> {}
                        SubjectType.PREENROLLED -> holder.itemBinding.statusIcon.setImage(resources.getImage("preenrolledStatusIcon"))
                        SubjectType.ENROLLED -> holder.itemBinding.statusIcon.setImage(resources.getImage("enrolledStatusIcon"))
                    }
                }

            }
            is EnrolledViewHolder -> {
                // Enrolled and pre-enrolled ITEM rows hold the Section values that updateList
                // added under each subject header.
                if (item !is Section) return
                applyThemeEnrolled(holder)
                holder.itemBinding.subjectNrc.text = item.name
                // Example: a "credits" string of "Credits" and credits of 4 give "Credits: 4".
                holder.itemBinding.subjectCredits.text = String.format(
                    "%s %s",
                    resources.getString("credits")+":",
                    item.credits.toString()
                )
                // Visibility is set in both branches, so the linked group shows only for linked
                // sections.
                if (item.isLinked) {
                    holder.itemBinding.subjectBoundGroup.visibility = View.VISIBLE
                    holder.itemBinding.subjectBoundLabel.text = resources.getString("linkedSubject")
                    holder.itemBinding.subjectBoundIcon.setImage(resources.getImage("linkedIcon"))
                } else holder.itemBinding.subjectBoundGroup.visibility = View.GONE

                // The placeholder is set first, so a professor with a null imageUrl still shows
                // it; fromUrl is also given the placeholder.
                holder.itemBinding.professorImage.setImage(resources.getImage("professorImagePlaceholder"))
                item.professor.imageUrl?.let { url ->
                    fromUrl(
                        holder.itemBinding.professorImage,
                        url,
                        resources.getImage("professorImagePlaceholder")
                    )
                }

                holder.itemBinding.professorNames.text = item.professor.name
                // Converted by toText below into one line per day.
                holder.itemBinding.scheduleList.text = item.schedule.toText()
                holder.itemBinding.subjectOptional.text = item.optionalLabel

                holder.itemBinding.subjectActionIcon.setImage(resources.getImage("removeIcon"))
                // The tap reports the Section itself, with ActionType.REMOVE and the current type.
                holder.itemBinding.subjectActionIcon.setOnClickListener {
                    MooLog.d(TAG, "Remove clicked: " + item.name)
                    listener.onItemClick(item, ActionType.REMOVE, type)
                }
            }
        }
    }

    /**
     * Each holder only wraps its generated view binding; the data is filled in by
     * onBindViewHolder.
     */
    inner class ProgramHeaderViewHolder(val itemBinding: SubjectsenrollmentProgramHeaderBinding):
        RecyclerView.ViewHolder(itemBinding.root)

    inner class ProjectedViewHolder(val itemBinding: SubjectsenrollmentProjectedItemBinding):
        RecyclerView.ViewHolder(itemBinding.root)

    inner class SubjectHeaderViewHolder(val itemBinding: SubjectsenrollmentSubjectHeaderBinding):
        RecyclerView.ViewHolder(itemBinding.root)

    inner class EnrolledViewHolder(val itemBinding: SubjectsenrollmentEnrolledItemBinding):
        RecyclerView.ViewHolder(itemBinding.root)

    /**
     * Scales the row width by the font scale; for example, a width of 200 with fontScale 1.5
     * becomes 300.
     */
    private fun applyFontScale(holder: RecyclerView.ViewHolder) {
        holder.itemView.layoutParams.width  = (holder.itemView.layoutParams.width  * MooResources.fontScale).toInt()
    }

    private fun applyThemeProgram(holder: ProgramHeaderViewHolder) {
    }

    /**
     * Each style is looked up by key; a missing key leaves that view as inflated. The background
     * changes only when the style has a backgroundColor.
     */
    private fun applyThemeSubjectHeader(holder: SubjectHeaderViewHolder){
        resources.theme.getStyle("subjectHeaderBgView")?.let {
            it.backgroundColor?.let { color -> holder.itemBinding.subjectContainer.setBackgroundColor(color)}
        }
        resources.theme.getStyle("subjectHeaderTitle")?.let {
            holder.itemBinding.subjectName.setStyle(it)
        }
        resources.theme.getStyle("subjectHeaderSubtitle")?.let {
            holder.itemBinding.subjectCode.setStyle(it)
        }
    }

    /**
     * Same pattern as the header: each field of the section row is styled only if its theme key
     * exists.
     */
    private fun applyThemeEnrolled(holder: EnrolledViewHolder) {
        resources.theme.getStyle("enrolledItemTitle")?.let {
            holder.itemBinding.subjectNrc.setStyle(it)
        }
        resources.theme.getStyle("enrolledItemSubtitle")?.let {
            holder.itemBinding.subjectCredits.setStyle(it)
        }
        resources.theme.getStyle("enrolledItemLinkedSubject")?.let {
            holder.itemBinding.subjectBoundLabel.setStyle(it)
        }
        resources.theme.getStyle("enrolledItemProfessorName")?.let {
            holder.itemBinding.professorNames.setStyle(it)
        }
        resources.theme.getStyle("enrolledItemProfessorImage")?.let {
            holder.itemBinding.professorImage.setStyle(it)
        }
        resources.theme.getStyle("enrolledItemSchedule")?.let {
            holder.itemBinding.scheduleList.setStyle(it)
        }
        resources.theme.getStyle("enrolledItemOptional")?.let {
            holder.itemBinding.subjectOptional.setStyle(it)
        }
    }

    /**
     * Styles the name, code and optional label of a projected row, skipping any key the theme
     * lacks.
     */
    private fun applyThemeProjected(holder: ProjectedViewHolder) {
        resources.theme.getStyle("projectedItemTitle")?.let {
            holder.itemBinding.subjectName.setStyle(it)
        }
        resources.theme.getStyle("projectedItemSubtitle")?.let {
            holder.itemBinding.subjectCode.setStyle(it)
        }
        resources.theme.getStyle("projectedItemOptional")?.let {
            holder.itemBinding.subjectOptional.setStyle(it)
        }
    }

    // Groups the schedule by day, one line per day, each slot as " / start - end hrs"
    private fun List<ScheduleItem>.toText(): String {
        // Sorting by columnIndex, then startTime, is what makes slots of one day adjacent. A day
        // name is written only when dayKey differs from the previous slot's, so a day whose slots
        // are not adjacent after sorting would be printed twice.
        val str = StringBuilder()

        var previousDay: String? = null
        sortedWith(compareBy({
            it.columnIndex
        }, {
            it.startTime
        })).forEach { scheduleItem ->
            if(previousDay != scheduleItem.dayKey) {
                // A newline goes before every day except the first.
                if(previousDay != null ) {
                    str.append("\n")
                }
                // dayKey is used as a string key and the result is uppercased in the default
                // locale.
                str.append(resources.getString(scheduleItem.dayKey).uppercase(Locale.getDefault()))

            }
            var startTime: String? = null
            try {
                // A time that MooDate rejects is logged and left blank in the text.
                startTime = MooDate(scheduleItem.startTime).getCustomFormat("HH:mm")
            } catch (e: MooException) {
                MooLog.d(TAG, "Unparseable start time: ${scheduleItem.startTime} ($e)")
            }
            var endTime:   String? = null
            try {
                endTime = MooDate(scheduleItem.endTime).getCustomFormat("HH:mm")
            } catch (e: MooException) {
                MooLog.d(TAG, "Unparseable end time: ${scheduleItem.endTime} ($e)")
            }
            // Example: Monday slots 08:00–10:00 and 14:00–16:00, then Wednesday 09:00–11:00, give
            // "MONDAY / 08:00 - 10:00 hrs / 14:00 - 16:00 hrs", a newline, then "WEDNESDAY / 09:00
            // - 11:00 hrs". A failed parse leaves that time empty, as in " /  - 10:00 hrs".
            str.append(
                String.format(" / %s - %s %s", startTime ?: "", endTime ?: "", resources.getString("hrsLocalizationString")))


            previousDay = scheduleItem.dayKey
        }
        return str.toString()
    }

    /**
     * Pairs a row kind with its payload: a Subject for headers and projected rows, and a Section
     * for enrolled rows.
     */
    data class Item(val type: ItemType, val value: Any)

    enum class ItemType {
        HEADER,
        ITEM
    }

    /**
     * Receives the tapped Subject or Section, the action, and the adapter's mode at the moment of
     * the tap.
     */
    interface OnClickListener {
        fun onItemClick(item: Any, action: ActionType, type: SubjectType)
    }

    /**
     * ITEM is a projected row tap, DETAIL is the projected detail icon, and REMOVE is the action
     * icon on a section row.
     */
    enum class ActionType {
        ITEM, DETAIL, REMOVE
    }

    companion object {
        const val TAG = "EnrollmentAdapter"
    }
    /**
     * The flattened rows behind getItemCount, getItemViewType and binding; only updateList
     * replaces them.
     */
    private val list = mutableListOf<Item>()

}
