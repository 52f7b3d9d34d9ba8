/*
 * Binds each UserClass in mList to an expandable schedule row card, filling in times, subject,
 * location, message and status. Each row also nests horizontal lists for alerts and events, plus
 * vertical lists for more details and for the shared topeDeHorarrioList. Every text and image
 * lookup goes through myClassesListFragment, and every style comes from its MooTheme by string
 * key. onCreateViewHolder inflates a row and scales its height by the system font scale once.
 * onBindViewHolder fills the row, picks the selected or unselected theme by comparing the position
 * with childPosition, and wires the clicks. In portrait a tap on the top area toggles the bottom
 * action row; in landscape that tap does nothing.
 */
package com.melralor.subjectsenrollment.templates.schedule.android

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.utils.addAlpha
import com.melralor.core.utils.getDimensionPixelSize
import com.melralor.core.utils.getFormattedDate
import com.melralor.core.utils.toPx
import com.melralor.subjectsenrollment.R
import com.melralor.subjectsenrollment.module.data.UserClass

/**
 * mList must be non-null by the time the RecyclerView asks for a count or binds a row, because
 * both paths use `!!`. topeDeHorarrioList is one list shared by every row, not a per-item list.
 * childPosition marks the single row that starts expanded. isPortraitMode decides margins, icons
 * and which style set applies. None of these constructor values are reassigned in this class, so a
 * change needs a new adapter.
 */
class MyClassesChildAdapter(
    val context: Context,
    private var mList: List<UserClass>?,
    private var topeDeHorarrioList: List<UserClass>?,
    private var myClassesListFragment: MyClassesListFragment,
    private var childPosition: Int,
    private var isPortraitMode: Boolean
) : RecyclerView.Adapter<MyClassesChildAdapter.ViewHolder>() {

    /**
     * Captured once at construction. The theme methods below read both this field and
     * myClassesListFragment.theme directly, so both must refer to the same theme for the styles to
     * stay consistent.
     */
    val theme: MooTheme = myClassesListFragment.theme

    /**
     * Only read when a row's more-detail adapter is built inside onBindViewHolder. Changing it
     * therefore affects only rows bound afterwards, not rows already on screen.
     */
    var screenPosition = MyClassesListFragment.SLIDING.LEFT

    /**
     * Holds view references for one inflated schedule_row_child layout. The layout must contain
     * every id looked up here, otherwise findViewById fails when the holder is constructed.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These four lateinit adapters are assigned only in the non-empty branches of
         * onBindViewHolder. Reading one before its list has ever been non-empty for this holder
         * throws UninitializedPropertyAccessException.
         */
        lateinit var myClassesMessageAdapter: MyClassesMessageAdapter
        lateinit var myClassesMoreDetailAdapter: MyClassesMoreDetailAdapter
        lateinit var myClassesSubjectAdapter: MyClassesSubjectAdapter
        lateinit var topeDeHorarrioChildAdapter: TopeDeHorarrioChildAdapter

        val expandedView: CardView = itemView.findViewById(R.id.expanded_view)
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint_parent_row)
        val classType: MooText = itemView.findViewById(R.id.class_type)
        val startTime: MooText = itemView.findViewById(R.id.start_time)
        val endTime: MooText = itemView.findViewById(R.id.end_time)
        val hours: MooText = itemView.findViewById(R.id.hours)
        val statusLine: MooShape = itemView.findViewById(R.id.status_line)
        val statusIcon: MooImage = itemView.findViewById(R.id.status_icon)
        val currentSubjectStatus: MooText = itemView.findViewById(R.id.current_subject_status)
        val subjectTitle: MooText = itemView.findViewById(R.id.subject_title)
        val subjectCode: MooText = itemView.findViewById(R.id.subject_code)
        val subjectSection: MooText = itemView.findViewById(R.id.subject_section)
        val classroomNumber: MooText = itemView.findViewById(R.id.classroom_number)
        val notificationMessage: MooText = itemView.findViewById(R.id.notification_message)
        val mooImage2: MooImage = itemView.findViewById(R.id.mooImage2)
        val mooImage: MooImage = itemView.findViewById(R.id.mooImage)
        val messageIcon: MooImage = itemView.findViewById(R.id.message_icon)
        val separator: MooImage = itemView.findViewById(R.id.separator)
        val shape: MooShape = itemView.findViewById(R.id.shape)
        val moreDetail: MooText = itemView.findViewById(R.id.more_detail)
        val modality: MooShape = itemView.findViewById(R.id.modality)
        val messagesAlertMainLayout: ConstraintLayout = itemView.findViewById(R.id.message_alert_main_layout)
        val rvMessages: RecyclerView = itemView.findViewById(R.id.rv_messages)
        val viewpagerPagerIndicatorMessage: PaginationLayout = itemView.findViewById(R.id.viewpager_pager_indicator_message)
        val subjectEventMainLayout: ConstraintLayout = itemView.findViewById(R.id.event_main_layout)
        val rvSubjectEvent: RecyclerView = itemView.findViewById(R.id.rv_subject_event)
        val viewpagerPagerIndicatorSubjectEvent: PaginationLayout = itemView.findViewById(R.id.viewpager_pager_indicator_subject_event)
        val moreDetailLabel: ConstraintLayout = itemView.findViewById(R.id.more_detail_layout)
        val rvMoreDetail: RecyclerView = itemView.findViewById(R.id.rv_more_detail)
        val topeDeHorrarioModule: ConstraintLayout = itemView.findViewById(R.id.topeDeHorrarioModule)
        val topeDeHorrarioLabel: MooText = itemView.findViewById(R.id.topeDeHorrarioLabel)
        val topeDeHorrarioRecyclerview: RecyclerView = itemView.findViewById(R.id.topeDeHorrarioRecyclerview)
        val btnGoToSubjectDashLand: MooText = itemView.findViewById(R.id.btn_go_to_subject_dash_via_land)
        val topRelative: RelativeLayout = itemView.findViewById(R.id.topRelative)
        val layoutBottom: LinearLayout = itemView.findViewById(R.id.layoutBottom)
        /**
         * The expanded state is kept per holder, not per item. Each bind resets it from
         * childPosition, so a toggle made by tapping is lost when the row is rebound or recycled.
         */
        var isShow = false
    }

    // this method is using to inflate the layout
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.schedule_row_child, parent, false)
        val holder = ViewHolder(view)
        // The scaling runs once per inflated view rather than per bind, so rebinding a recycled
        // holder does not multiply the height again.
        addFontScale(holder)
        return holder
    }

    // this method returns the size of recyclerview
    override fun getItemCount(): Int {
        // Row count equals mList's size. An empty list shows no rows.
        return mList!!.size
    }

    //Update the size of the subject item in case of OS font changes
    private fun addFontScale(holder: ViewHolder) {
        // Falls back to a scale of 1f when the fragment has no context or configuration, which
        // leaves the height unchanged.
        val context = myClassesListFragment.context
        val resources = context?.resources
        val configuration = resources?.configuration
        val scale = if (context != null && resources != null && configuration != null) {
            configuration.fontScale
        } else {
            1f
        }
        // Multiplies the row's layout height by fontScale and truncates the result. For example, a
        // height of 120 px with fontScale 1.3 becomes 156. This only changes layoutParams and does
        // not request a new layout.
        val currentHeight = holder.constraint.layoutParams.height
        holder.constraint.layoutParams.height = (currentHeight * scale).toInt()
    }

    // This method is binding the data on the list
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each bind overwrites every field it touches in both branches, because a recycled holder
        // still carries the previous item's visibility and styles.
        val item = mList!![position]
        // In landscape the card loses all four margins. requestLayout makes the new margins take
        // effect.
        if (!isPortraitMode) {
            val params = holder.expandedView.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = 0
            params.topMargin = 0
            params.leftMargin = 0
            params.rightMargin = 0
            holder.expandedView.requestLayout()
            holder.expandedView.radius = context.getDimensionPixelSize(
                0
            ).toFloat()
        }
        //Add Course information
        if (item.type != "") {
            holder.classType.visibility = View.VISIBLE
            holder.classType.text = item.section
        } else {
            holder.classType.visibility = View.INVISIBLE
        }
        // Both times use the 24-hour "HH:mm" pattern, so a 14:05 start is shown as "14:05". The
        // end time is shown after the text found under the key "ends", with a space between them.
        val formattedStartTime = getFormattedDate(item.startTime, "HH:mm")
        holder.startTime.text = formattedStartTime
        // In portrait the separator is visible and uses the "threeDot" image. In landscape it is
        // INVISIBLE rather than GONE, so it still keeps its space in the layout.
        if (isPortraitMode) {
            holder.separator.visibility = View.VISIBLE
            holder.separator.setImage(myClassesListFragment.getImage("threeDot"))
        } else {
            holder.separator.visibility = View.INVISIBLE // Hide the icon in landscape mode
        }
        val formattedEndTime = getFormattedDate(item.endTime, "HH:mm")
        holder.endTime.text = "${myClassesListFragment.getString("ends")} $formattedEndTime"
        holder.hours.text = myClassesListFragment.getString("hrs")
        holder.subjectTitle.text = item.subjectContext.name
        holder.subjectCode.text = item.subjectContext.displayCode
        // The message icon only appears in landscape and only when a message exists. In portrait
        // it is always GONE, even when there is a message.
        if (isPortraitMode)
            holder.messageIcon.visibility = View.GONE
        else {
            if (item.message != null) {
                holder.messageIcon.visibility = View.VISIBLE
                holder.messageIcon.setImage(myClassesListFragment.getImage("noticedetail"))
            } else {
                holder.messageIcon.visibility = View.GONE
            }
        }
        // Message and location views collapse with GONE when their values are null. A non-null
        // empty string still makes the view visible, showing empty text.
        if (item.message != null) {
            holder.notificationMessage.visibility = View.VISIBLE
            holder.notificationMessage.text = item.message
        } else {
            holder.notificationMessage.visibility = View.GONE
        }
        if (item.location != null) {
            holder.classroomNumber.visibility = View.VISIBLE
            holder.classroomNumber.text = item.location
        } else {
            holder.classroomNumber.visibility = View.GONE
        }
        // Control when the drawable resource is found in the palette
        val imageSubject = myClassesListFragment.getImage("calenderIcon")
        val imageMessage = myClassesListFragment.getImage("professorMessageIcon")

        holder.moreDetail.text = myClassesListFragment.getString("moreClassDetails")

        // When there are no alerts, the alert image, the list and the indicator are all hidden.
        // This covers both a null list and an empty one.
        if (item.alerts.isNullOrEmpty()) {
            holder.viewpagerPagerIndicatorMessage.visibility = View.GONE
            holder.mooImage2.visibility = View.GONE
            holder.rvMessages.visibility = View.GONE
        } else {
            // The pager indicator is shown only when there are two or more alerts. For example, 3
            // alerts show the indicator, while 1 alert shows the list without it.
            if (item.alerts.size > 1) {
                holder.viewpagerPagerIndicatorMessage.visibility = View.VISIBLE
            } else {
                holder.viewpagerPagerIndicatorMessage.visibility = View.GONE
            }
            holder.mooImage2.visibility = View.VISIBLE
            holder.rvMessages.visibility = View.VISIBLE
            // A fresh adapter and layout manager are created on every bind, so the nested list
            // always reflects the current item's alerts and never the ones a recycled holder
            // showed before.
            holder.myClassesMessageAdapter =
                MyClassesMessageAdapter(
                    context,
                    item.alerts,
                    isPortraitMode,
                    myClassesListFragment
                )
            val horizontalLayoutManagaer = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            holder.rvMessages.layoutManager = horizontalLayoutManagaer
            holder.rvMessages.adapter = holder.myClassesMessageAdapter
            // The PageController is built with the message list and its indicator. No reference to
            // it is kept in this adapter.
            PageController(holder.rvMessages,holder.viewpagerPagerIndicatorMessage)
            holder.myClassesMessageAdapter.notifyDataSetChanged()

            // The image is set only when the lookup succeeded. With a 0 id, mooImage2 is visible
            // but keeps whatever image it already had.
            if (imageMessage != 0) {
                holder.mooImage2.setImage(imageMessage)
            }
        }

        // Events follow the same rules as alerts: hidden when null or empty, and the indicator
        // shown only for two or more events.
        if (item.events.isNullOrEmpty()) {
            holder.rvSubjectEvent.visibility = View.GONE
            holder.mooImage.visibility = View.GONE
            holder.viewpagerPagerIndicatorSubjectEvent.visibility = View.GONE
        } else {
            if (item.events.size > 1) {
                holder.viewpagerPagerIndicatorSubjectEvent.visibility = View.VISIBLE
            } else {
                holder.viewpagerPagerIndicatorSubjectEvent.visibility = View.GONE
            }
            holder.rvSubjectEvent.visibility = View.VISIBLE
            holder.mooImage.visibility = View.VISIBLE
            holder.myClassesSubjectAdapter =
                MyClassesSubjectAdapter(
                    context,
                    item.events,
                    isPortraitMode,
                    myClassesListFragment
                )
            // Events scroll horizontally like alerts. The PageController ties the event list to
            // its own indicator.
            val horizontalLayoutManagaer = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            holder.rvSubjectEvent.layoutManager = horizontalLayoutManagaer
            holder.rvSubjectEvent.adapter = holder.myClassesSubjectAdapter
            PageController(holder.rvSubjectEvent,holder.viewpagerPagerIndicatorSubjectEvent)
            holder.myClassesSubjectAdapter.notifyDataSetChanged()
            // As with alerts, a 0 id leaves mooImage visible with its previous image.
            if (imageSubject != 0) {
                holder.mooImage.setImage(imageSubject)
            }
        }

        holder.topeDeHorrarioLabel.text = myClassesListFragment.getString("overlapSchedule")
        // Every row checks the same adapter-level topeDeHorarrioList. So either every row shows
        // this module with identical contents, or none of them do.
        if (topeDeHorarrioList.isNullOrEmpty()) {
            holder.topeDeHorrarioRecyclerview.visibility = View.GONE
            holder.topeDeHorrarioModule.visibility = View.GONE
        } else {
            holder.topeDeHorrarioRecyclerview.visibility = View.VISIBLE
            holder.topeDeHorrarioModule.visibility = View.VISIBLE
            // Built from the whole shared list rather than from the current item, and laid out
            // vertically.
            holder.topeDeHorarrioChildAdapter = TopeDeHorarrioChildAdapter(
                context,
                topeDeHorarrioList,
                myClassesListFragment
            )
            val layoutManagaer = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            holder.topeDeHorrarioRecyclerview.layoutManager = layoutManagaer
            holder.topeDeHorrarioRecyclerview.adapter = holder.topeDeHorarrioChildAdapter
            holder.topeDeHorarrioChildAdapter.notifyDataSetChanged()
        }

        // More details are hidden as a block, label included, when the item's list is null or
        // empty.
        if (item.moreDetails.isNullOrEmpty()) {
            holder.rvMoreDetail.visibility = View.GONE
            holder.moreDetailLabel.visibility = View.GONE
        } else {
            holder.rvMoreDetail.visibility = View.VISIBLE
            holder.moreDetailLabel.visibility = View.VISIBLE
            // The screenPosition value is read at bind time and passed along with the orientation.
            holder.myClassesMoreDetailAdapter =
                MyClassesMoreDetailAdapter(
                    context,
                    item.moreDetails,
                    isPortraitMode,
                    screenPosition,
                    myClassesListFragment
                )
            val verticalLayoutManagaer = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            holder.rvMoreDetail.layoutManager = verticalLayoutManagaer
            holder.rvMoreDetail.adapter = holder.myClassesMoreDetailAdapter
            holder.myClassesMoreDetailAdapter.notifyDataSetChanged()
        }

        holder.btnGoToSubjectDashLand.text = myClassesListFragment.getString("goToSubjectDetail")
        // The listener is replaced on every bind and captures the current item. A recycled holder
        // therefore opens the subject of the item it now shows, not an earlier one.
        holder.btnGoToSubjectDashLand.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                myClassesListFragment.onclickGoToSubject(item.subjectContext)
            }
        })

        // Show the action row for an expanded item
        if (childPosition == position) {
            // Apply selected theme immediately
            applySelectedTheme(holder)

            // Show the action row
            holder.layoutBottom.visibility = View.VISIBLE
            // Only the row whose position equals childPosition starts expanded with the selected
            // theme. Every other row is collapsed with the unselected theme.
            holder.isShow = true
        } else {
            // Apply unselected theme immediately
            applyUnSelectedTheme(holder)

            // Hide the action row
            holder.layoutBottom.visibility = View.GONE
            holder.isShow = false
        }

        // The tap toggle reads and writes holder.isShow, so it flips whatever state the last bind
        // set. Outside portrait this listener makes no change.
        holder.topRelative.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {
                if (isPortraitMode) {
                    if (holder.isShow) {
                        holder.isShow = false
                        holder.layoutBottom.visibility = View.GONE
                        // Collapsing removes the location padding. Expanding adds 2dp horizontal
                        // and 1dp vertical padding. The bind path does not set this padding, so a
                        // row that starts expanded from childPosition has no padding until it is
                        // tapped twice.
                        holder.classroomNumber.setPadding(0, 0, 0, 0)
                        applyUnSelectedTheme(holder)
                    } else {
                        holder.isShow = true
                        holder.layoutBottom.visibility = View.VISIBLE
                        holder.classroomNumber.setPadding(2.toPx(), 1.toPx(), 2.toPx(), 1.toPx())
                        applySelectedTheme(holder)
                    }
                }
            }
        })
        // Each of the three recognised status values gets its own status line style and icon, and
        // its raw type text in currentSubjectStatus. The comparisons are exact and case-sensitive.
        if (item.type == "PREENROLLED")  {
            holder.statusLine.visibility = View.VISIBLE
            myClassesListFragment.theme.getStyle("subjectsenrollment_preenrolled")?.let {
                holder.statusLine.setStyle(it)
            }
            holder.currentSubjectStatus.visibility = View.VISIBLE
            holder.currentSubjectStatus.text = item.type
            holder.statusIcon.visibility = View.VISIBLE
            val UpcimgImage = myClassesListFragment.getImage("upcoming")
            if (UpcimgImage != 0) {
                holder.statusIcon.setImage(UpcimgImage)
            }
            // This runs after the theme was applied above, so for the three recognised types the
            // "uppercase" style is set on the status text last. A later tap re-runs
            // applySelectedTheme or applyUnSelectedTheme, which sets the status title style again.
            myClassesListFragment.theme.getStyle("uppercase")?.let { holder.currentSubjectStatus.setStyle(it) }
        } else if (item.type == "ENROLLED") {
            holder.statusLine.visibility = View.VISIBLE
            myClassesListFragment.theme.getStyle("subjectsenrollment_enrolled")?.let {
                holder.statusLine.setStyle(it)
            }
            holder.currentSubjectStatus.visibility = View.VISIBLE
            holder.currentSubjectStatus.text = item.type
            holder.statusIcon.visibility = View.VISIBLE
            val InprogImage = myClassesListFragment.getImage("inprogress")
            if (InprogImage != 0) {
                holder.statusIcon.setImage(InprogImage)
            }
            myClassesListFragment.theme.getStyle("uppercase")?.let { holder.currentSubjectStatus.setStyle(it) }
        } else if (item.type == "PROJECTED") {
            holder.statusLine.visibility = View.VISIBLE
            myClassesListFragment.theme.getStyle("subjectsenrollment_projected")?.let {
                holder.statusLine.setStyle(it)
            }
            holder.currentSubjectStatus.visibility = View.VISIBLE
            holder.currentSubjectStatus.text = item.type
            holder.statusIcon.visibility = View.VISIBLE
            val projImgImage = myClassesListFragment.getImage("projected")
            if (projImgImage != 0) {
                holder.statusIcon.setImage(projImgImage)
            }
            myClassesListFragment.theme.getStyle("uppercase")?.let { holder.currentSubjectStatus.setStyle(it) }
        } else{
            // Any other type value, including an empty one, hides the status line, icon and text
            // with INVISIBLE, so the row layout keeps their space.
            holder.statusLine.visibility = View.INVISIBLE
            holder.statusIcon.visibility = View.INVISIBLE
            holder.currentSubjectStatus.visibility = View.INVISIBLE
        }
    }

    /**
     * Uses the unselected style keys regardless of orientation. The alert and event backgrounds
     * and the two pager indicators are not styled here, so they keep whatever a previous
     * applySelectedTheme call set.
     */
    private fun applyUnSelectedTheme(holder: ViewHolder) {
        myClassesListFragment.theme.getStyle("listItemUnselected")?.let { style ->
            style.backgroundColor?.let { backgroundColor ->
                val color = backgroundColor.toInt()
                holder.constraint.setBackgroundColor(color)
            }
        }

        // A background is applied only when the style exists and has a backgroundColor. If the key
        // is missing, the view keeps its earlier color, which may come from a recycled row.
        myClassesListFragment.theme.getStyle("topeDeHorrarioBg")?.let { style ->
            style.backgroundColor?.let { backgroundColor ->
                val color = backgroundColor.toInt()
                holder.topeDeHorrarioModule.setBackgroundColor(color)
            }
        }

        // A style missing from the theme is skipped silently. The view keeps its current style, so
        // a missing key can leave styling from another item on screen.
        theme.getStyle("topeDeHorrarioLabel")?.let {
            holder.topeDeHorrarioLabel.setStyle(it)
        }
        theme.getStyle("typeUnselected")?.let {
            holder.classType.setStyle(it)
        }
        theme.getStyle("startTimeUnselected")?.let {
            holder.startTime.setStyle(it)
        }
        theme.getStyle("hrsUnselected")?.let {
            holder.hours.setStyle(it)
        }
        theme.getStyle("messageUnselected")?.let {
            holder.notificationMessage.setStyle(it)
        }
        theme.getStyle("endTimeUnselected")?.let {
            holder.endTime.setStyle(it)
        }
        theme.getStyle("itemTitleUnselected")?.let {
            holder.subjectTitle.setStyle(it)
        }
        theme.getStyle("itemSubtitleUnselected")?.let {
            holder.subjectCode.setStyle(it)
        }
        theme.getStyle("itemSubSubtitleUnselected")?.let {
            holder.subjectSection.setStyle(it)
        }
        theme.getStyle("locationUnselected")?.let {
            holder.classroomNumber.setStyle(it)
        }

        // The bottom action row uses the same "moreDetail" background in both themes. Only its
        // visibility changes when a row is toggled.
        theme.getStyle("moreDetail")?.let { style ->
            style.backgroundColor?.let { backgroundColor ->
                val color = backgroundColor.toInt()
                holder.layoutBottom.setBackgroundColor(color)
            }
        }

        theme.getStyle("moreDetailTitle")?.let {
            holder.moreDetail.setStyle(it)
        }
        theme.getStyle("statusTitleUnselected")?.let {
            holder.currentSubjectStatus.setStyle(it)
        }
        // The same dash style is applied to both shape and modality.
        theme.getStyle("moreDetailDash")?.let {
            holder.shape.setStyle(it)
        }
        theme.getStyle("moreDetailDash")?.let {
            holder.modality.setStyle(it)
        }
    }

    /**
     * The tope module background and label are styled the same way in both orientations, and they
     * are styled before the orientation branch.
     */
    private fun applySelectedTheme(holder: ViewHolder) {
        myClassesListFragment.theme.getStyle("topeDeHorrarioBg")?.let { style ->
            style.backgroundColor?.let { backgroundColor ->
                val color = backgroundColor.toInt()
                holder.topeDeHorrarioModule.setBackgroundColor(color)
            }
        }

        theme.getStyle("topeDeHorrarioLabel")?.let {
            holder.topeDeHorrarioLabel.setStyle(it)
        }

        // The portrait and landscape branches use separate key sets. A new view style has to be
        // added to both branches, otherwise one orientation keeps the previous styling.
        if (isPortraitMode) {
            // Apply theme for portrait mode
            myClassesListFragment.theme.getStyle("listItemSelected")?.let { style ->
                style.backgroundColor?.let { backgroundColor ->
                    val color = backgroundColor.toInt()
                    holder.constraint.setBackgroundColor(color)
                }
            }
            theme.getStyle("typeSelected")?.let {
                holder.classType.setStyle(it)
            }
            theme.getStyle("startTimeSelected")?.let {
                holder.startTime.setStyle(it)
            }
            theme.getStyle("hrsSelected")?.let {
                holder.hours.setStyle(it)
            }
            theme.getStyle("messageSelected")?.let {
                holder.notificationMessage.setStyle(it)
            }
            theme.getStyle("endTimeSelected")?.let {
                holder.endTime.setStyle(it)
            }
            theme.getStyle("itemTitleSelected")?.let {
                holder.subjectTitle.setStyle(it)
            }
            theme.getStyle("itemSubtitleSelected")?.let {
                holder.subjectCode.setStyle(it)
            }
            theme.getStyle("itemSubsubtitleSelected")?.let {
                holder.subjectSection.setStyle(it)
            }
            theme.getStyle("locationSelected")?.let {
                holder.classroomNumber.setStyle(it)
            }
            theme.getStyle("moreDetail")?.let { style ->
                style.backgroundColor?.let { backgroundColor ->
                    val color = backgroundColor.toInt()
                    holder.layoutBottom.setBackgroundColor(color)
                }
            }

            theme.getStyle("moreDetailTitle")?.let {
                holder.moreDetail.setStyle(it)
            }
            theme.getStyle("statusTitleSelected")?.let {
                holder.currentSubjectStatus.setStyle(it)
            }
            theme.getStyle("moreDetailDash")?.let {
                holder.shape.setStyle(it)
            }
            theme.getStyle("moreDetailDash")?.let {
                holder.modality.setStyle(it)
            }
            // addAlpha combines the style's backgroundColor with its backgroundOpacity, so these
            // two panels get a translucent tint instead of the raw color.
            theme.getStyle("alertView")?.let { style ->
                style.backgroundColor?.let { backgroundColor ->
                    val color = backgroundColor.toInt()
                    holder.messagesAlertMainLayout.setBackgroundColor(addAlpha(color, style.backgroundOpacity))
                }
            }
            theme.getStyle("eventView")?.let { style ->
                style.backgroundColor?.let { backgroundColor ->
                    val color = backgroundColor.toInt()
                    holder.subjectEventMainLayout.setBackgroundColor(addAlpha(color, style.backgroundOpacity))
                }
            }
            // The indicators use the "alertSlider" and "eventSlider" styles in portrait. The
            // landscape branch uses the popup slider keys instead.
            theme.getStyle("alertSlider")?.let {
                holder.viewpagerPagerIndicatorMessage.setStyle(it)
            }
            theme.getStyle("eventSlider")?.let {
                holder.viewpagerPagerIndicatorSubjectEvent.setStyle(it)
            }
            theme.getStyle("landscapeDetailMoreDetail")?.let {
                holder.btnGoToSubjectDashLand.setStyle(it)
            }

        } else {
            // Apply theme for landscape mode
            myClassesListFragment.theme.getStyle("landscapeParentView")?.let { style ->
                style.backgroundColor?.let { backgroundColor ->
                    val color = backgroundColor.toInt()
                    // In landscape a selected row takes its background from "landscapeParentView".
                    // Unlike portrait, this branch does not restyle the bottom action row
                    // background.
                    holder.constraint.setBackgroundColor(color)
                }
            }
            theme.getStyle("landscapeDetailType")?.let {
                holder.classType.setStyle(it)
            }
            theme.getStyle("landscapeDetailStartTime")?.let {
                holder.startTime.setStyle(it)
            }
            theme.getStyle("landscapeDetailEndTime")?.let {
                holder.endTime.setStyle(it)
            }
            theme.getStyle("landscapeDetailHrs")?.let {
                holder.hours.setStyle(it)
            }
            theme.getStyle("landscapeDetailStatusTitle")?.let {
                holder.currentSubjectStatus.setStyle(it)
            }
            theme.getStyle("landscapeDetailItemTitle")?.let {
                holder.subjectTitle.setStyle(it)
            }
            theme.getStyle("landscapeDetailItemSubtitle")?.let {
                holder.subjectCode.setStyle(it)
            }
            theme.getStyle("landscapeDetailItemNewSubtitle")?.let {
                holder.subjectSection.setStyle(it)
            }
            theme.getStyle("landscapeDetailLocation")?.let {
                holder.classroomNumber.setStyle(it)
            }
            theme.getStyle("landscapeDetailMessage")?.let {
                holder.notificationMessage.setStyle(it)
            }

            // The event and alert panels get translucent backgrounds from the landscape keys, in
            // the same way as the portrait branch.
            theme.getStyle("landscapeDetailEvent")?.let { style ->
                style.backgroundColor?.let { backgroundColor ->
                    val color = backgroundColor.toInt()
                    holder.subjectEventMainLayout.setBackgroundColor(addAlpha(color, style.backgroundOpacity))
                }
            }
            theme.getStyle("landscapeDetailAlert")?.let { style ->
                style.backgroundColor?.let { backgroundColor ->
                    val color = backgroundColor.toInt()
                    holder.messagesAlertMainLayout.setBackgroundColor(addAlpha(color, style.backgroundOpacity))
                }
            }
            theme.getStyle("landscapeDetailMoreDetailDash")?.let {
                holder.shape.setStyle(it)
            }
            theme.getStyle("landscapeDetailMoreDetailDash")?.let {
                holder.modality.setStyle(it)
            }
            theme.getStyle("landscapeDetailMoreDetailTitle")?.let {
                holder.moreDetail.setStyle(it)
            }
            // The same "landscapeDetailMoreDetail" style styles this button in both orientations.
            theme.getStyle("landscapeDetailMoreDetail")?.let {
                holder.btnGoToSubjectDashLand.setStyle(it)
            }
            //Message Slider style
            theme.getStyle("alertPopupSlider")?.let {
                holder.viewpagerPagerIndicatorMessage.setStyle(it)
            }
            //Event Slider
            theme.getStyle("eventPopupSlider")?.let {
                holder.viewpagerPagerIndicatorSubjectEvent.setStyle(it)
            }
        }
    }
}
