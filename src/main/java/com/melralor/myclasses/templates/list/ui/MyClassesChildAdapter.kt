/*
 * Binds a list of UserClass entries to expandable class rows in a RecyclerView, choosing a
 * portrait or a landscape row layout from isPortraitMode. Each bind fills the row's text and
 * icons, hides the parts the entry has no data for, and builds three nested adapters for the
 * entry's alerts, events and more-detail items. Strings, images and styles all come from
 * MyClassesListFragment, and button taps are passed back to it. The row whose position equals
 * childPosition gets the selected theme and its bottom panel; every other row gets the unselected
 * theme. The status block at the end of onBindViewHolder runs after the theme step, so its styles
 * take priority.
 */
package com.melralor.myclasses.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.utils.addAlpha
import com.melralor.core.utils.getDimensionPixelSize
import com.melralor.core.utils.getFormattedDate
import com.melralor.myclasses.R
import com.melralor.myclasses.module.data.UserClass

/**
 * The adapter holds its own copies of the list, the selected position and the orientation flag.
 * Only childPosition changes after construction, through the row click in portrait mode.
 */
class MyClassesChildAdapter(
    val context: Context,
    private var mList: List<UserClass>?,
    private var myClassesListFragment: MyClassesListFragment,
    private var childPosition: Int,
    private var isPortraitMode: Boolean
) : RecyclerView.Adapter<MyClassesChildAdapter.ViewHolder>() {

    /**
     * Captured once at construction and used by most style lookups. Some other lookups call
     * getTheme() again at the time they run.
     */
    val theme = myClassesListFragment.getTheme()
    /**
     * This value is read only when a more-detail adapter is built during a bind. Setting it
     * affects only rows that are bound afterwards.
     */
    var screenPosition: MyClassesListFragment.SLIDING = MyClassesListFragment.SLIDING.LEFT

    /**
     * Looks up every child view once when the holder is created. The same holder is reused across
     * positions, so each bind must set the visibility of every optional view again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * These three are assigned only when the entry has items of that kind. Reading one on a
         * holder that has never bound such items throws UninitializedPropertyAccessException.
         */
        lateinit var myClassesSubjectAdapter: MyClassesSubjectAdapter
        lateinit var myClassesMessageAdapter: MyClassesMessageAdapter
        lateinit var myClassesMoreDetailAdapter: MyClassesMoreDetailAdapter
        val expandedView = itemView.findViewById<CardView>(R.id.expanded_view)
        val constraint = itemView.findViewById<ConstraintLayout>(R.id.constraint_parent_row)
        val constraintLayout = itemView.findViewById<ConstraintLayout>(R.id.constraintLayout)
        val classType = itemView.findViewById<MooText>(R.id.class_type)
        val startTime = itemView.findViewById<MooText>(R.id.start_time)
        val endTime = itemView.findViewById<MooText>(R.id.end_time)
        val hours = itemView.findViewById<MooText>(R.id.hours)
        val statusLine = itemView.findViewById<MooShape>(R.id.status_line)
        val statusIcon = itemView.findViewById<MooImage>(R.id.status_icon)
        val currentSubjectStatus = itemView.findViewById<MooText>(R.id.current_subject_status)
        val subjectTitle = itemView.findViewById<MooText>(R.id.subject_title)
        val subjectCode = itemView.findViewById<MooText>(R.id.subject_code)
        val subjectSection = itemView.findViewById<MooText>(R.id.subject_section)
        val classroomNumber = itemView.findViewById<MooText>(R.id.classroom_number)
        val notificationMessage = itemView.findViewById<MooText>(R.id.notification_message)
        val checkInAttendanceIcon = itemView.findViewById<MooImage>(R.id.prof_message_icon)
        val mooImage2 = itemView.findViewById<MooImage>(R.id.mooImage2)
        val mooImage = itemView.findViewById<MooImage>(R.id.mooImage)
        val messageIcon = itemView.findViewById<MooImage>(R.id.message_icon)
        val separator: MooImage = itemView.findViewById(R.id.separator)
        val shape = itemView.findViewById<MooShape>(R.id.shape)
        val moreDetail = itemView.findViewById<MooText>(R.id.more_detail)
        val modality = itemView.findViewById<MooShape>(R.id.modality)

        val messagesAlertMainLayout: LinearLayout = itemView.findViewById(R.id.message_alert_main_layout)
        val rvMessages: RecyclerView = itemView.findViewById(R.id.rv_messages)
        val viewpagerPagerIndicatorMessage: PaginationLayout =
            itemView.findViewById(R.id.viewpager_pager_indicator_message)

        val subjectEventMainLayout: LinearLayout = itemView.findViewById(R.id.event_main_layout)
        val rvSubjectEvent: RecyclerView = itemView.findViewById(R.id.rv_subject_event)
        val viewpagerPagerIndicatorSubjectEvent: PaginationLayout = itemView.findViewById(R.id.viewpager_pager_indicator_subject_event)


        val moreDetailLabel: Group = itemView.findViewById(R.id.more_detail_layout)
        val rvMoreDetail: RecyclerView = itemView.findViewById(R.id.rv_more_detail)

        val btnGoToSubjectDashLand: MooText = itemView.findViewById(R.id.btn_go_to_subject_dash_via_land)
        val btnFindClassroom: MooText = itemView.findViewById(R.id.btn_find_classroom)
        val btnCheckInAttendance: MooText = itemView.findViewById(R.id.btn_go_to_attendance)

        val topRelative: RelativeLayout = itemView.findViewById(R.id.topRelative)
        val layoutBottom: LinearLayout = itemView.findViewById(R.id.layoutBottom)

        /**
         * Tracks whether this holder's bottom panel is expanded. Because the flag belongs to the
         * holder and not to the position, a rebind of the selected position flips the state this
         * holder last had.
         */
        var isShow = false

        // Row height as inflated, before any font scaling.
        var baseHeight: Int? = null
    }

    /**
     * The same viewType is used for every row. The layout depends only on the orientation flag
     * given to the constructor.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (isPortraitMode) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_child, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_child_landscape, parent, false)
            ViewHolder(view)
        }
    }

    /**
     * mList must be non-null whenever the RecyclerView asks for the count or binds a row, because
     * the !! throws NullPointerException otherwise.
     */
    override fun getItemCount() = mList!!.size

    // Scales the row height by the system font scale
    private fun addFontScale(holder: ViewHolder) {
        // The scale falls back to 1f when the fragment has no context, which leaves the height
        // unchanged.
        val scale = myClassesListFragment.getContext()?.resources?.configuration?.fontScale ?: 1f
        // The first call caches the height from the inflated layout params, so later binds scale
        // from that base and do not compound. For example, an inflated height of 200 px with
        // fontScale 1.3 gives 260 on every bind, not 338 on the second.
        val base = holder.baseHeight ?: holder.constraint.layoutParams.height.also { holder.baseHeight = it }
        holder.constraint.layoutParams.height = (base * scale).toInt()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mList!![position]

        // Run before anything else in the bind, so the row height is set before any content
        // changes.
        addFontScale(holder)

        holder.btnGoToSubjectDashLand.visibility = View.VISIBLE

        // Landscape rows lose the card's margins and have the corner radius set from a dimension
        // lookup. requestLayout is needed because the margin fields are changed in place on the
        // existing params.
        if (!isPortraitMode) {
            val params = holder.expandedView.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = 0
            params.topMargin = 0
            params.leftMargin = 0
            params.rightMargin = 0
            holder.expandedView.requestLayout()
            holder.expandedView.radius = context.getDimensionPixelSize(0).toFloat()
        }

        // Any type other than the empty string is shown. INVISIBLE, not GONE, keeps the type's
        // space in the layout.
        if (item.type != "") {
            holder.classType.visibility = View.VISIBLE
            holder.classType.text = item.type
        } else {
            holder.classType.visibility = View.INVISIBLE
        }

        holder.startTime.text = getFormattedDate(item.startTime, "HH:mm")

        // In portrait, the three-dot separator shows only when the entry has more-detail items.
        // Here moreDetails must be non-null, or the !! throws. The image is set only when getImage
        // returns non-null.
        if (isPortraitMode) {
            if (item.moreDetails!!.isEmpty()) {
                holder.separator.visibility = View.INVISIBLE
            } else {
                holder.separator.visibility = View.VISIBLE
            }
            val threeDot = myClassesListFragment.getImage("threeDot")
            threeDot?.run { holder.separator.setImage(this) }

        } else {
            holder.separator.visibility = View.INVISIBLE
        }

        // When the "ends" string is empty the end time is shown alone, e.g. "10:30". Otherwise the
        // string is put in front with a space, e.g. "Ends 10:30" if the string is "Ends".
        if (myClassesListFragment.getString("ends").isEmpty()) {
            holder.endTime.text = getFormattedDate(item.endTime, "HH:mm")
        } else {
            holder.endTime.text = "${myClassesListFragment.getString("ends")} ${
                getFormattedDate(
                    item.endTime,
                    "HH:mm"
                )
            }"
        }
        holder.hours.text = myClassesListFragment.getString("hrs")

        holder.subjectTitle.text = item.subjectContext.name
        holder.subjectCode.text = item.subjectContext.displayCode

        // The message icon appears only in landscape and only for a message that is not blank. A
        // message of only spaces still shows notificationMessage below, because that check tests
        // only for null or empty.
        if (isPortraitMode) {
            holder.messageIcon.visibility = View.GONE
        } else {
            if (item.message.isNullOrBlank()) {
                holder.messageIcon.visibility = View.GONE
            } else {
                holder.messageIcon.visibility = View.VISIBLE
                val mIcon = myClassesListFragment.getImage("noticedetail")
                mIcon?.run { holder.messageIcon.setImage(this) }
            }
        }

        if (item.message.isNullOrEmpty()) {
            holder.notificationMessage.visibility = View.INVISIBLE
        } else {
            holder.notificationMessage.visibility = View.VISIBLE
            holder.notificationMessage.text = item.message
        }

        // Section and location use GONE, so their space collapses when they are null. An empty
        // string still counts as present.
        if (item.section != null) {
            holder.subjectSection.visibility = View.VISIBLE
            holder.subjectSection.text = item.section
        } else {
            holder.subjectSection.visibility = View.GONE
        }

        if (item.location != null) {
            holder.classroomNumber.visibility = View.VISIBLE
            holder.classroomNumber.text = item.location
        } else {
            holder.classroomNumber.visibility = View.GONE
        }

        // The map button shows only when the entry carries a jsonObject. The click handler checks
        // the same field again before passing it on.
        if (item.jsonObject != null) {
            holder.btnFindClassroom.visibility = View.VISIBLE
        } else {
            holder.btnFindClassroom.visibility = View.GONE
        }

        val subjectEventImage = myClassesListFragment.getImage("calenderIcon")
        val messageAlertImage = myClassesListFragment.getImage("professorMessageIcon")

        holder.moreDetail.text = myClassesListFragment.getString("moreClassDetails")


        // With no alerts the whole alert block is hidden. With one alert the block shows but the
        // pager indicator stays hidden; with two or more alerts, for example, the indicator also
        // shows.
        if (item.alerts.isNullOrEmpty()) {
            holder.viewpagerPagerIndicatorMessage.visibility = View.GONE
            holder.mooImage2.visibility = View.GONE
            holder.messagesAlertMainLayout.visibility = View.GONE
        } else {
            if (item.alerts!!.size > 1) {
                holder.viewpagerPagerIndicatorMessage.visibility = View.VISIBLE
            } else {
                holder.viewpagerPagerIndicatorMessage.visibility = View.GONE
            }
            holder.mooImage2.visibility = View.VISIBLE
            holder.messagesAlertMainLayout.visibility = View.VISIBLE

            // A new adapter and horizontal layout manager are made on every bind. This is why the
            // lateinit field is assigned here and never reused across entries.
            holder.myClassesMessageAdapter = MyClassesMessageAdapter(
                context, item.alerts!!, isPortraitMode, myClassesListFragment
            )
            val messageLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            holder.rvMessages.layoutManager = messageLayoutManager
            holder.rvMessages.adapter = holder.myClassesMessageAdapter
            // Built with the alert list and its indicator. No reference to the result is kept
            // here.
            PageController(holder.rvMessages, holder.viewpagerPagerIndicatorMessage)
            holder.myClassesMessageAdapter.notifyDataSetChanged()

            // A zero image id is skipped, so the view keeps whatever image it already had.
            if (messageAlertImage != 0) {
                holder.mooImage2.setImage(messageAlertImage)
            }
        }

        // Events follow the same rules as alerts: the block is hidden when there are none, and the
        // indicator shows only for more than one event.
        if (item.events.isNullOrEmpty()) {
            holder.subjectEventMainLayout.visibility = View.GONE
            holder.mooImage.visibility = View.GONE
            holder.viewpagerPagerIndicatorSubjectEvent.visibility = View.GONE
        } else {
            if (item.events!!.size > 1) {
                holder.viewpagerPagerIndicatorSubjectEvent.visibility = View.VISIBLE
            } else {
                holder.viewpagerPagerIndicatorSubjectEvent.visibility = View.GONE
            }
            holder.subjectEventMainLayout.visibility = View.VISIBLE
            holder.mooImage.visibility = View.VISIBLE

            holder.myClassesSubjectAdapter = MyClassesSubjectAdapter(
                context, item.events!!, isPortraitMode, myClassesListFragment
            )
            val subjectLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            holder.rvSubjectEvent.layoutManager = subjectLayoutManager
            holder.rvSubjectEvent.adapter = holder.myClassesSubjectAdapter
            PageController(holder.rvSubjectEvent, holder.viewpagerPagerIndicatorSubjectEvent)
            holder.myClassesSubjectAdapter.notifyDataSetChanged()

            if (subjectEventImage != 0) {
                holder.mooImage.setImage(subjectEventImage)
            }
        }

        // More-detail items use a vertical list with no pager indicator. The adapter also receives
        // the current screenPosition.
        if (item.moreDetails.isNullOrEmpty()) {
            holder.rvMoreDetail.visibility = View.GONE
            holder.moreDetailLabel.visibility = View.GONE
        } else {
            holder.rvMoreDetail.visibility = View.VISIBLE
            holder.moreDetailLabel.visibility = View.VISIBLE

            holder.myClassesMoreDetailAdapter = MyClassesMoreDetailAdapter(
                context, item.moreDetails, isPortraitMode, screenPosition, myClassesListFragment
            )
            val moreDetailLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            holder.rvMoreDetail.layoutManager = moreDetailLayoutManager
            holder.rvMoreDetail.adapter = holder.myClassesMoreDetailAdapter
            holder.myClassesMoreDetailAdapter.notifyDataSetChanged()
        }

        holder.btnGoToSubjectDashLand.text = myClassesListFragment.getString("goToSubjectDetail")
        holder.btnFindClassroom.text = myClassesListFragment.getString("findYourClassroom")
        holder.btnCheckInAttendance.text = myClassesListFragment.getString("checkInClassesButton")

        // The listeners are replaced on every bind, so each one captures the item for the position
        // bound last.
        holder.btnFindClassroom.setOnClickListener {
            item.location
            val jsonObject = item.jsonObject
            if (jsonObject != null) {
                myClassesListFragment.onClickShowMap(jsonObject)
            }
        }

        holder.btnCheckInAttendance.setOnClickListener {
            myClassesListFragment.onClickShowAttendance(
                null,
                item.subjectContext
            )
        }

        holder.btnGoToSubjectDashLand.setOnClickListener {
            myClassesListFragment.onclickGoToSubject(item.subjectContext)
        }

        // The row at childPosition toggles between expanded and collapsed based on the holder's
        // previous isShow. Every other row is forced to collapsed and unselected, which clears any
        // state left from the holder's earlier position.
        if (childPosition == position) {
            if (holder.isShow) {
                holder.isShow = false
                holder.layoutBottom.visibility = View.GONE
                applyUnSelectedTheme(holder)
            } else {
                holder.isShow = true
                holder.layoutBottom.visibility = View.VISIBLE
                applySelectedTheme(holder)
            }
        } else {
            applyUnSelectedTheme(holder)
            holder.layoutBottom.visibility = View.GONE
            holder.isShow = false
        }

        // Only portrait rows react to taps. The tap makes this position the selected one, and
        // notifyDataSetChanged rebinds all rows so the others collapse and this one toggles. In
        // landscape childPosition stays as passed to the constructor.
        holder.topRelative.setOnClickListener {
            if (isPortraitMode) {
                childPosition = position
                notifyDataSetChanged()
            }
        }


        // 2: upcoming, 0 and 3: no status shown, 1: in progress
        when (item.upComing) {
            // Upcoming: the check-in button and icon show only when checkInAllowed is true. The
            // status text joins the "at" string, upComingDifference and the "mins" string with
            // spaces, e.g. "at 15 mins".
            2 -> {

                if (item.checkInAllowed != null && item.checkInAllowed == true) {
                    holder.btnCheckInAttendance.visibility = View.VISIBLE
                    holder.checkInAttendanceIcon.visibility = View.VISIBLE
                    // This runs after the message step, so its text replaces item.message.
                    // Visibility was already decided by whether item.message was empty, so this
                    // text may sit in an INVISIBLE view.
                    holder.notificationMessage.text = myClassesListFragment.getString("checkingAttendanceMessage")
                } else {
                    holder.checkInAttendanceIcon.visibility = View.GONE
                    holder.btnCheckInAttendance.visibility = View.GONE
                }

                holder.statusLine.visibility = View.VISIBLE
                myClassesListFragment.getTheme().getStyle("myclasses_list_statusUpcoming")?.run {
                    holder.statusLine.setStyle(this)
                }
                holder.currentSubjectStatus.visibility = View.VISIBLE
                holder.currentSubjectStatus.text =
                    "${myClassesListFragment.getString("at")} ${item.upComingDifference} ${
                        myClassesListFragment.getString(
                            "mins"
                        )
                    }"
                holder.statusIcon.visibility = View.VISIBLE
                val mIcon = myClassesListFragment.getImage("upcoming")
                if (mIcon != 0) {
                    holder.statusIcon.setImage(mIcon)
                }

                // Applied after the selected or unselected theme, so this style overrides the
                // status-title style set by either theme.
                myClassesListFragment.getTheme().getStyle("myclasses_list_lowercase")?.run {
                    holder.currentSubjectStatus.setStyle(this)
                }
            }

            // Values 3 and 0 hide the check-in controls and all three status views. Other values
            // not listed in this when change none of them.
            3,
            0 -> {
                holder.btnCheckInAttendance.visibility = View.GONE
                holder.checkInAttendanceIcon.visibility = View.GONE

                holder.statusIcon.visibility = View.GONE
                holder.currentSubjectStatus.visibility = View.GONE
                holder.statusLine.visibility = View.GONE
            }

            // In progress: the same check-in rule as upcoming, with a fixed "inProgress" string
            // instead of a minute count. The uppercase style is applied last, after the theme
            // step.
            1 -> {
                if (item.checkInAllowed != null && item.checkInAllowed == true) {
                    holder.btnCheckInAttendance.visibility = View.VISIBLE
                    holder.checkInAttendanceIcon.visibility = View.VISIBLE
                    holder.notificationMessage.text = myClassesListFragment.getString("checkingAttendanceMessage")
                } else {
                    holder.checkInAttendanceIcon.visibility = View.GONE
                    holder.btnCheckInAttendance.visibility = View.GONE
                }
                holder.statusLine.visibility = View.VISIBLE
                myClassesListFragment.getTheme().getStyle("myclasses_list_statusInProgress")?.run {
                    holder.statusLine.setStyle(this)
                }
                holder.currentSubjectStatus.visibility = View.VISIBLE
                holder.currentSubjectStatus.text = myClassesListFragment.getString("inProgress")
                holder.statusIcon.visibility = View.VISIBLE
                val mIcon = myClassesListFragment.getImage("inprogress")
                if (mIcon != 0) {
                    holder.statusIcon.setImage(mIcon)
                }
                myClassesListFragment.getTheme().getStyle("myclasses_list_uppercase")?.run {
                    holder.currentSubjectStatus.setStyle(this)
                }
            }
        }
    }

    /**
     * Each style is applied only when its key resolves. A missing key leaves that view styled as
     * before, which on a recycled holder may still be the selected style. The row background and
     * the bottom panel background use only the style's backgroundColor.
     */
    private fun applyUnSelectedTheme(holder: ViewHolder) {
        myClassesListFragment.getTheme().getStyle("myclasses_list_listItemUnselected")?.run {
            backgroundColor?.let {
                holder.constraint.setBackgroundColor(it.toInt())
            }
        }
        theme.getStyle("myclasses_list_typeUnselected")?.run {
            holder.classType.setStyle(this)
        }
        theme.getStyle("myclasses_list_startTimeUnselected")?.run {
            holder.startTime.setStyle(this)
        }
        theme.getStyle("myclasses_list_hrsUnselected")?.run {
            holder.hours.setStyle(this)
        }
        theme.getStyle("myclasses_list_messageUnselected")?.run {
            holder.notificationMessage.setStyle(this)
        }
        theme.getStyle("myclasses_list_endTimeUnselected")?.run {
            holder.endTime.setStyle(this)
        }
        theme.getStyle("myclasses_list_itemTitleUnselected")?.run {
            holder.subjectTitle.setStyle(this)
        }
        theme.getStyle("myclasses_list_itemSubtitleUnselected")?.run {
            holder.subjectCode.setStyle(this)
        }
        theme.getStyle("myclasses_list_itemSubSubtitleUnselected")?.run {
            holder.subjectSection.setStyle(this)
        }
        theme.getStyle("myclasses_list_locationUnselected")?.run {
            holder.classroomNumber.setStyle(this)
        }
        theme.getStyle("myclasses_list_moreDetail")?.run {
            backgroundColor?.let {
                holder.layoutBottom.setBackgroundColor(it.toInt())
            }
        }
        theme.getStyle("myclasses_list_moreDetailTitle")?.run {
            holder.moreDetail.setStyle(this)
        }
        theme.getStyle("myclasses_list_statusTitleUnselected")?.run {
            holder.currentSubjectStatus.setStyle(this)
        }
        // The same dash style is applied to both the shape and the modality views.
        theme.getStyle("myclasses_list_moreDetailDash")?.run {
            holder.shape.setStyle(this)
        }
        theme.getStyle("myclasses_list_moreDetailDash")?.run {
            holder.modality.setStyle(this)
        }
    }

    /**
     * Portrait and landscape use separate key sets. Landscape is reached only for the
     * constructor's childPosition, because taps do not change the selection there. Portrait also
     * styles the alert and event blocks, their indicators and the three buttons, which the
     * unselected theme leaves alone.
     */
    private fun applySelectedTheme(holder: ViewHolder) {
        if (isPortraitMode) {
            myClassesListFragment.getTheme().getStyle("myclasses_list_listItemSelected")?.run {
                this.backgroundColor?.let {
                    holder.constraint.setBackgroundColor(it.toInt())
                }
            }
            theme.getStyle("myclasses_list_typeSelected")?.run {
                holder.classType.setStyle(this)
            }
            theme.getStyle("myclasses_list_startTimeSelected")?.run {
                holder.startTime.setStyle(this)
            }
            theme.getStyle("myclasses_list_hrsSelected")?.run {
                holder.hours.setStyle(this)
            }
            theme.getStyle("myclasses_list_messageSelected")?.run {
                holder.notificationMessage.setStyle(this)
            }
            theme.getStyle("myclasses_list_endTimeSelected")?.run {
                holder.endTime.setStyle(this)
            }
            theme.getStyle("myclasses_list_itemTitleSelected")?.run {
                holder.subjectTitle.setStyle(this)
            }
            theme.getStyle("myclasses_list_itemSubtitleSelected")?.run {
                holder.subjectCode.setStyle(this)
            }
            theme.getStyle("myclasses_list_itemSubsubtitleSelected")?.run {
                holder.subjectSection.setStyle(this)
            }
            theme.getStyle("myclasses_list_locationSelected")?.run {
                holder.classroomNumber.setStyle(this)
            }
            theme.getStyle("myclasses_list_moreDetail")?.run {
                backgroundColor?.let {
                    holder.layoutBottom.setBackgroundColor(it.toInt())
                }
            }
            theme.getStyle("myclasses_list_moreDetailTitle")?.run {
                holder.moreDetail.setStyle(this)
            }
            theme.getStyle("myclasses_list_statusTitleSelected")?.run {
                holder.currentSubjectStatus.setStyle(this)
            }
            theme.getStyle("myclasses_list_moreDetailDash")?.run {
                holder.shape.setStyle(this)
            }
            theme.getStyle("myclasses_list_moreDetailDash")?.run {
                holder.modality.setStyle(this)
            }

            // The alert and event block backgrounds combine the style's color with its
            // backgroundOpacity through addAlpha. Nothing is set when the style has no
            // backgroundColor.
            theme.getStyle("myclasses_list_alertView")?.run {
                backgroundColor?.let {
                    holder.messagesAlertMainLayout.setBackgroundColor(addAlpha(it.toInt(), this.backgroundOpacity))
                }
            }

            theme.getStyle("myclasses_list_eventView")?.run {
                backgroundColor?.let {
                    holder.subjectEventMainLayout.setBackgroundColor(addAlpha(it.toInt(), this.backgroundOpacity))
                }
            }


            theme.getStyle("myclasses_list_alertSlider")?.run {
                holder.viewpagerPagerIndicatorMessage.setStyle(this)
            }
            theme.getStyle("myclasses_list_eventSlider")?.run {
                holder.viewpagerPagerIndicatorSubjectEvent.setStyle(this)
            }


            theme.getStyle("myclasses_list_gotoButton")?.run {
                holder.btnGoToSubjectDashLand.setStyle((this))
            }
            theme.getStyle("myclasses_list_findClassesButton")?.run {
                holder.btnFindClassroom.setStyle((this))
            }
            theme.getStyle("myclasses_list_checkInAttendance")?.run {
                holder.btnCheckInAttendance.setStyle((this))
            }
        } else {
            // Landscape sets the row background from its own parent-view key. The pager indicators
            // use the popup slider styles instead of the portrait slider styles.
            myClassesListFragment.getTheme().getStyle("myclasses_list_landscapeParentView")?.run {
                this.backgroundColor?.let {
                    holder.constraint.setBackgroundColor(it.toInt())
                }
            }
            theme.getStyle("myclasses_list_landscapeDetailType")?.run {
                holder.classType.setStyle(this)
            }
            theme.getStyle("myclasses_list_landscapeDetailStartTime")?.run {
                holder.startTime.setStyle(this)
            }
            theme.getStyle("myclasses_list_landscapeDetailEndTime")?.run {
                holder.endTime.setStyle(this)
            }
            theme.getStyle("myclasses_list_landscapeDetailHrs")?.run {
                holder.hours.setStyle(this)
            }
            theme.getStyle("myclasses_list_landscapeDetailStatusTitle")?.run {
                holder.currentSubjectStatus.setStyle(this)
            }
            theme.getStyle("myclasses_list_landscapeDetailItemTitle")?.run {
                holder.subjectTitle.setStyle(this)
            }
            theme.getStyle("myclasses_list_landscapeDetailItemSubtitle")?.run {
                holder.subjectCode.setStyle(this)
            }
            theme.getStyle("myclasses_list_landscapeDetailItemNewSubtitle")?.run {
                holder.subjectSection.setStyle(this)
            }
            theme.getStyle("myclasses_list_landscapeDetailLocation")?.run {
                holder.classroomNumber.setStyle(this)
            }
            theme.getStyle("myclasses_list_landscapeDetailMessage")?.run {
                holder.notificationMessage.setStyle(this)
            }
            theme.getStyle("myclasses_list_landscapeDetailEvent")?.run {
                backgroundColor?.let {
                    holder.subjectEventMainLayout.setBackgroundColor(addAlpha(it.toInt(), this.backgroundOpacity))
                }
            }
            theme.getStyle("myclasses_list_landscapeDetailAlert")?.run {
                backgroundColor?.let {
                    holder.messagesAlertMainLayout.setBackgroundColor(addAlpha(it.toInt(), this.backgroundOpacity))
                }
            }
            theme.getStyle("myclasses_list_landscapeDetailMoreDetailDash")?.run {
                holder.shape.setStyle(this)
            }
            theme.getStyle("myclasses_list_landscapeDetailMoreDetailDash")?.run {
                holder.modality.setStyle(this)
            }
            theme.getStyle("myclasses_list_landscapeDetailMoreDetailTitle")?.run {
                holder.moreDetail.setStyle(this)
            }
            // The go-to-subject button takes its style from the landscape more-detail key. The
            // other two buttons use their own landscape keys.
            theme.getStyle("myclasses_list_landscapeDetailMoreDetail")?.run {
                holder.btnGoToSubjectDashLand.setStyle((this))
            }
            theme.getStyle("myclasses_list_landscapeFindClassesButton")?.run {
                holder.btnFindClassroom.setStyle((this))
            }
            theme.getStyle("myclasses_list_landscapeCheckInAttendance")?.run {
                holder.btnCheckInAttendance.setStyle((this))
            }

            theme.getStyle("myclasses_list_alertPopupSlider")?.run {
                holder.viewpagerPagerIndicatorMessage.setStyle(this)
            }
            theme.getStyle("myclasses_list_eventPopupSlider")?.run {
                holder.viewpagerPagerIndicatorSubjectEvent.setStyle(this)
            }
        }
    }
}
