/*
 * Shows subject-search results in a RecyclerView as a flat list of rows built from subjects and
 * their sections. updateList turns each Subject into a header row followed by one row per section,
 * stores the search type and refreshes the whole list. getItemViewType, onCreateViewHolder and
 * onBindViewHolder then pick a holder by the row type's ordinal and fill it from the row's value
 * and its owning subject. Strings, images and theme styles all come from MooViewResources by
 * string key, and styles are applied before data is written. Taps on selectable section rows go to
 * the OnClickListener with the section and its subject.
 */
package com.melralor.subjectsenrollment.templates.search.android

import android.annotation.SuppressLint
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
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentSectionHeaderBinding
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentSubjectHeaderBinding
import com.melralor.subjectsenrollment.module.data.ScheduleItem
import com.melralor.subjectsenrollment.module.data.SearchType
import com.melralor.subjectsenrollment.module.data.Section
import com.melralor.subjectsenrollment.module.data.Subject
import com.melralor.subjectsenrollment.module.data.SubjectType

/**
 * Rows exist only after updateList fills them. The listener receives item taps, and resources
 * supplies every string, image and style key used below.
 */
class SearchAdapter(
    private val resources: MooViewResources,
    private val listener: OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * value is the Subject for SUBJECT rows and a Section for SECTION and ITEM rows.
     * onBindViewHolder checks this with is and returns without binding on a mismatch.
     */
    data class Item(val type: ItemType, val value: Any, val category: Any? = null)

    /**
     * Flattened rows in display order. The list is cleared and rebuilt in place on each
     * updateList.
     */
    private var list: MutableList<Item> = mutableListOf()
    /**
     * Read in onBindViewHolder for ITEM rows. The list starts empty and updateList assigns this
     * before adding rows, so no bind can run while it is still unset.
     */
    private lateinit var type: SearchType

    /**
     * Example: in a LINKED search, subjects with 2 and 1 sections give five rows: SUBJECT,
     * SECTION, ITEM, SUBJECT, SECTION. In any other search type they give SUBJECT, ITEM, ITEM,
     * SUBJECT, ITEM. A subject without sections yields a lone SUBJECT row, and an empty list of
     * subjects clears the adapter.
     */
    fun updateList(searchType: SearchType, subjects: List<Subject>) {
        MooLog.d(TAG, "Setting list ($subjects) with: $searchType")
        type = searchType
        list.clear()
        subjects.forEach { subject ->
            Item(ItemType.SUBJECT, subject).apply { list.add(this) }
            // Only the first section (index 0), and only in a LINKED search, becomes a SECTION
            // row. Every other section becomes an ITEM row.
            subject.sections.forEachIndexed { index, section ->
                if (index == 0 && searchType == SearchType.LINKED) {
                    // Add Section
                    Item(ItemType.SECTION, section, subject).apply { list.add(this) }
                } else {
                    // ITEM and SECTION rows carry the owning subject as category. Bind reads its status
                    // for the status icon and passes it to the click listener. SUBJECT
                    // rows have no category.
                    Item(ItemType.ITEM, section, subject).apply { list.add(this) }
                }
            }
        }
        MooLog.d(TAG, "Updating '$type' list: ${list})")
        // The rows are replaced wholesale with no diff, so the whole list is invalidated and
        // rebound.
        notifyDataSetChanged()
    }

    /**
     * The ordinals double as RecyclerView view types. Reordering the entries is harmless only
     * while getItemViewType and onCreateViewHolder both keep using ordinal.
     */
    enum class ItemType { SUBJECT, SECTION, ITEM }
    enum class ActionType {
        ITEM
    }

    interface OnClickListener {
        /**
         * onBindViewHolder passes the row's owning Subject here, or null when the row has no
         * Subject category.
         */
        fun onItemClick(item: Section, action: ActionType, subject: Subject? = null)
    }

    inner class ProgramHeaderViewHolder(val itemBinding: SubjectsenrollmentProgramHeaderBinding) :
        RecyclerView.ViewHolder(itemBinding.root)

    inner class SubjectHeaderViewHolder(val itemBinding: SubjectsenrollmentSubjectHeaderBinding) :
        RecyclerView.ViewHolder(itemBinding.root)

    inner class SectionHeaderViewHolder(val itemBinding: SubjectsenrollmentSectionHeaderBinding) :
        RecyclerView.ViewHolder(itemBinding.root)

    inner class EnrolledViewHolder(val itemBinding: SubjectsenrollmentEnrolledItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root)

    companion object {
        const val TAG = "SearchAdapter"
    }

    /**
     * SUBJECT and SECTION ordinals get their own header layouts. Every other view type, which in
     * practice is ITEM, falls to the enrolled-item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ItemType.SUBJECT.ordinal -> {
                var binding = SubjectsenrollmentSubjectHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                SubjectHeaderViewHolder(binding).apply {
                    // Holders are marked non-recyclable, so RecyclerView does not hand these views
                    // back through its pool to other rows.
                    setIsRecyclable(false)
                }
            }
            ItemType.SECTION.ordinal -> {
                var binding = SubjectsenrollmentSectionHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                SectionHeaderViewHolder(binding).apply {
                    setIsRecyclable(false)
                }
            }
            else -> {
                var binding = SubjectsenrollmentEnrolledItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                EnrolledViewHolder(binding).apply {
                    setIsRecyclable(false)
                }
            }
        }
    }

    override fun getItemCount(): Int = list.size

    /**
     * Returns the row's ItemType ordinal, which onCreateViewHolder maps back to a layout.
     */
    override fun getItemViewType(position: Int): Int = list[position].type.ordinal

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position].value
        // This is null for SUBJECT rows, which carry no category, and for any category that is not
        // a Subject.
        val parentCategory = list[position].category as? Subject

        when (holder) {
            is ProgramHeaderViewHolder -> {
            }
            is SubjectHeaderViewHolder -> {
                if (item !is Subject) return
                applyThemeSubjectHeader(holder)
                holder.itemBinding.subjectName.text = item.name
                holder.itemBinding.subjectCode.text = item.code
            }
            is SectionHeaderViewHolder -> {
                if (item !is Section) return
                applyThemeSectionHeader(holder)
                holder.itemBinding.linkedIcon.setImage(resources.getImage("linkedIcon"))
                holder.itemBinding.linkedLabel.text = resources.getString("linkedSubjectSelection")
                holder.itemBinding.enrolledItem.subjectActionIcon.setImage(resources.getImage("selectedIcon"))
                // The status icon depends on the owning subject. If the status is neither
                // PREENROLLED nor ENROLLED, or there is no subject, setImage(0) is passed so no
                // status image is shown.
                when(parentCategory?.status) {
                    SubjectType.PREENROLLED -> holder.itemBinding.enrolledItem.subjectStatusIcon.setImage(resources.getImage("preenrolledStatusIcon"))
                    SubjectType.ENROLLED -> holder.itemBinding.enrolledItem.subjectStatusIcon.setImage(resources.getImage("enrolledStatusIcon"))
                    else -> {
                        holder.itemBinding.enrolledItem.subjectStatusIcon.setImage(0)
                    }
                }
                holder.itemBinding.enrolledItem.subjectNrc.text = item.name
                holder.itemBinding.enrolledItem.subjectCredits.text = "${resources.getString("credits")} ${item.credits.toString()}"
                if (item.isLinked) {
                    holder.itemBinding.enrolledItem.subjectBoundGroup.visibility = View.VISIBLE
                    holder.itemBinding.enrolledItem.subjectBoundLabel.text = resources.getString("linkedSubject")
                    holder.itemBinding.enrolledItem.subjectBoundIcon.setImage(resources.getImage("linkedIcon"))
                } else {
                    holder.itemBinding.enrolledItem.subjectBoundGroup.visibility = View.GONE
                }
                // The professor image loads only when a URL is present. This row sets no
                // placeholder, unlike ITEM rows.
                item.professor.imageUrl?.let {
                    holder.itemBinding.enrolledItem.professorImage.fromUrl(it)
                }
                holder.itemBinding.enrolledItem.professorNames.text = item.professor.name
                holder.itemBinding.enrolledItem.scheduleList.text = toText(item.schedule)
                holder.itemBinding.enrolledItem.subjectOptional.text = item.optionalLabel
            }
            is EnrolledViewHolder -> {
                if (item !is Section) return
                applyThemeEnrolled(holder)
                holder.itemBinding.subjectNrc.text = item.name
                holder.itemBinding.subjectCredits.text = "${resources.getString("credits")} ${item.credits.toString()}"
                if (item.isLinked) {
                    holder.itemBinding.subjectBoundGroup.visibility = View.VISIBLE
                    holder.itemBinding.subjectBoundLabel.text = resources.getString("linkedSubject")
                    holder.itemBinding.subjectBoundIcon.setImage(resources.getImage("linkedIcon"))
                } else {
                    holder.itemBinding.subjectBoundGroup.visibility = View.GONE
                }

                // The placeholder is set first, so a section without an image URL still shows it.
                // fromUrl also receives the placeholder.
                holder.itemBinding.professorImage.setImage(resources.getImage("professorImagePlaceholder"))
                item.professor.imageUrl?.let {
                    holder.itemBinding.professorImage.fromUrl(it, resources.getImage("professorImagePlaceholder"))
                }
                holder.itemBinding.professorNames.text = item.professor.name
                holder.itemBinding.scheduleList.text = toText(item.schedule)
                holder.itemBinding.subjectOptional.text = item.optionalLabel

                // ENROLLED and PREENROLLED sections only get a status icon. Any other status,
                // including a missing subject, makes the whole row report taps to the listener
                // with ActionType.ITEM.
                when(parentCategory?.status) {
                    SubjectType.PREENROLLED -> holder.itemBinding.subjectStatusIcon.setImage(resources.getImage("preenrolledStatusIcon"))
                    SubjectType.ENROLLED -> holder.itemBinding.subjectStatusIcon.setImage(resources.getImage("enrolledStatusIcon"))
                    else -> {
                        holder.itemView.setOnClickListener {
                            listener.onItemClick(item, ActionType.ITEM, parentCategory)
                        }
                    }
                }

                // The action icon gets a click handler only in a LINKED search, where it calls
                // toggleSelection for this holder.
                when(type) {
                    SearchType.LINKED -> {
                        holder.itemBinding.subjectActionIcon.setOnClickListener {
                            toggleSelection(holder)
                        }
                    }
                    else -> {}
                }
            }
            else -> {}
        }

    }

    /**
     * Scales the row's layout width by the font scale and truncates the result. For example, a
     * width of 300 at scale 1.15 becomes 345.
     */
    private fun applyFontScale(holder : RecyclerView.ViewHolder) {
        holder.itemView.layoutParams.width =
            (holder.itemView.layoutParams.width *  MooResources.getFontScale()).toInt()
    }

    private fun applyThemeEnrolled(holder : EnrolledViewHolder) {
        // Each style is looked up by key. When a key has no style (null), that view keeps its
        // layout styling.
        val subjectTitleTheme = resources.getTheme().getStyle("enrolledItemTitle")
        subjectTitleTheme?.let {
            holder.itemBinding.subjectNrc.setStyle(it)
        }

        val subjectSubtitleTheme = resources.getTheme().getStyle("enrolledItemSubtitle")
        subjectSubtitleTheme?.let {
            holder.itemBinding.subjectCredits.setStyle(it)
        }

        val linkedSubject = resources.getTheme().getStyle("enrolledItemLinkedSubject")
        linkedSubject?.let {
            holder.itemBinding.subjectBoundLabel.setStyle(it)
        }

        val professorName = resources.getTheme().getStyle("enrolledItemProfessorName")
        professorName?.let {
            holder.itemBinding.professorNames.setStyle(it)
        }

        val professorImage = resources.getTheme().getStyle("enrolledItemProfessorImage")
        professorImage?.let {
            holder.itemBinding.professorImage.setStyle(it)
        }

        val schedule = resources.getTheme().getStyle("enrolledItemSchedule")
        schedule?.let {
            holder.itemBinding.scheduleList.setStyle(it)
        }

        val optional = resources.getTheme().getStyle("enrolledItemOptional")
        optional?.let {
            holder.itemBinding.subjectOptional.setStyle(it)
        }
    }

    private fun applyThemeProgram(holder : ProgramHeaderViewHolder) {

    }

    /**
     * Uses the same enrolledItem* keys as applyThemeEnrolled, applied to the embedded
     * enrolled-item views, plus a separate style for the linked-selection label.
     */
    private fun applyThemeSectionHeader(holder : SectionHeaderViewHolder) {
        val subjectTitleTheme = resources.getTheme().getStyle("enrolledItemTitle")
        subjectTitleTheme?.let {
            holder.itemBinding.enrolledItem.subjectNrc.setStyle(it)
        }

        val subjectSubtitleTheme = resources.getTheme().getStyle("enrolledItemSubtitle")
        subjectSubtitleTheme?.let {
            holder.itemBinding.enrolledItem.subjectCredits.setStyle(it)
        }

        val linkedSubject = resources.getTheme().getStyle("enrolledItemLinkedSubject")
        linkedSubject?.let {
            holder.itemBinding.enrolledItem.subjectBoundLabel.setStyle(it)
        }

        val professorName = resources.getTheme().getStyle("enrolledItemProfessorName")
        professorName?.let {
            holder.itemBinding.enrolledItem.professorNames.setStyle(it)
        }

        val professorImage = resources.getTheme().getStyle("enrolledItemProfessorImage")
        professorImage?.let {
            holder.itemBinding.enrolledItem.professorImage.setStyle(it)
        }

        val schedule = resources.getTheme().getStyle("enrolledItemSchedule")
        schedule?.let {
            holder.itemBinding.enrolledItem.scheduleList.setStyle(it)
        }

        val optional = resources.getTheme().getStyle("enrolledItemOptional")
        optional?.let {
            holder.itemBinding.enrolledItem.subjectOptional.setStyle(it)
        }

        val linkedLabel = resources.getTheme().getStyle("linkedSubjectSelectionTitle")
        linkedLabel?.let {
            holder.itemBinding.linkedLabel.setStyle(it)
        }
    }

    private fun applyThemeSubjectHeader(holder : SubjectHeaderViewHolder) {
        val subjectContainerTheme = resources.getTheme().getStyle("subjectHeaderBgView")
        subjectContainerTheme?.let {
            // The container background changes only when the style defines a background colour,
            // which is converted with toInt before use.
            if (it.backgroundColor != null)
                holder.itemBinding.subjectContainer.setBackgroundColor(it.backgroundColor!!.toInt())
        }

        val subjectTitleTheme = resources.getTheme().getStyle("subjectHeaderTitle")
        subjectTitleTheme?.let {
            holder.itemBinding.subjectName.setStyle(it)
        }

        val subjectSubtitleTheme = resources.getTheme().getStyle("subjectHeaderSubtitle")
        subjectSubtitleTheme?.let {
            holder.itemBinding.subjectCode.setStyle(it)
        }
    }

    private fun toggleSelection(holder: EnrolledViewHolder) {


    }

    /**
     * Builds one line per run of sessions on the same day. Each line has the uppercased day label
     * followed by " / start - end" plus the hours suffix for each session. Example: two sessions
     * on day A and one on day B give "A / s1 - e1 h / s2 - e2 h\nB / s3 - e3 h". An empty list
     * gives an empty string.
     */
    @SuppressLint("SimpleDateFormat")
    private fun toText(items: List<ScheduleItem>): String {
        // Holds the dayKey of the previous session, so a new day label is written only when the
        // day changes.
        var columnDropped: String? = null
        val sb: StringBuilder = StringBuilder()

        // Sessions are sorted by columnIndex and then by startTime, which puts sessions of the
        // same column together and in time order before grouping.
        items.sortedWith(compareBy(ScheduleItem::columnIndex, ScheduleItem::startTime)).forEach { session ->
            if (columnDropped != session.dayKey) {
                // No newline comes before the first day label, so the text neither starts nor ends
                // with a line break.
                if (columnDropped != null)
                    sb.append("\n")
                // uppercases the localized day string using the default locale's case rules.
                sb.append(resources.getString(session.dayKey).toUpperCase())
            }

            // A time MooDate cannot parse is left blank in the text, instead of aborting the
            // whole schedule text.
            val startTime = try {
                MooDate(session.startTime).getCustomFormat("HH:mm")
            } catch (e: MooException) {
                null
            }

            val endTime = try {
                MooDate(session.endTime).getCustomFormat("HH:mm")
            } catch (e: MooException) {
                null
            }

            // A time that failed to parse shows as an empty string here, so the range may read " /
            // - 10:00" followed by the hours suffix.
            sb.append(String.format(" / %s - %s %s",  startTime ?: "", endTime ?: "", resources.getString("hrsLocalizationString")))

            columnDropped = session.dayKey
        }

        return sb.toString()
    }
}
