/*
 * Feeds a dashboard widget's RecyclerView with the user's classes: one detail card per class, or a
 * single card leading to the class list when there are none. The list, row cap, `counts` marker
 * and alert-bar flag come from the constructor and are replaced through `loadItems`.
 * `getItemViewType` and `getItemCount` choose the layout and the number of rows from that shared
 * state. `onBindViewHolder` then sends each holder to `detailLayout` or `goToListLayout`, which
 * fill in text and icons from `myClassesWidget` strings and images and apply its theme styles.
 */
package com.melralor.myclasses.widgets.dashboardWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.addAlpha
import com.melralor.core.utils.getFormattedDate
import com.melralor.myclasses.R
import com.melralor.myclasses.module.data.UserClass
import com.melralor.myclasses.widgets.MyClassesWidgetClick

/**
 * `widgetCount` caps how many class cards are shown, and null means no cap. `showAlertBar` decides
 * whether the attendance bar is shown or collapsed, and null leaves the layout as inflated.
 */
internal class MyClassesWidgetAdapter(
    private var mItems: List<UserClass>, private var myClassesWidget: MyClassesWidget,
    private val myClassesWidgetClick: MyClassesWidgetClick, private var widgetCount: Int?,
    private var showAlertBar: Boolean?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at 0, so an empty list shows no rows until `loadItems` passes -1, which turns an
     * empty list into one go-to-list row.
     */
    private var counts = 0
    /**
     * View type flags. The literal 1 and 2 passed to `addFontScale` must stay equal to these.
     */
    private val myClassDetailFlag = 1
    private val myClassGoToListFlag = 2


    /**
     * Row height is scaled only here, when a holder is created, so a recycled holder keeps its
     * scaled height and is never scaled twice.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == myClassDetailFlag) {
            DetailViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.myclasses_dashboard_widget, parent, false)
            ).also {
                addFontScale(it, 1)
            }
        } else {
            GoToListViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.go_to_myclasses_list, parent, false)
            ).also {
                addFontScale(it, 2)
            }
        }
    }

    /**
     * Multiplies the inflated layout height by the app font scale and truncates it, so a 120 px
     * row at scale 1.15 becomes 138 px. Type 1 casts to the detail holder, and any other value
     * casts to the go-to-list holder.
     */
    private fun addFontScale(holders: Any?, viewType: Int) {
        if (viewType == 1) {
            (holders as DetailViewHolder).constraint.layoutParams.height =
                (holders.constraint.layoutParams.height * MooResources.fontScale).toInt()
        } else
            (holders as GoToListViewHolder).constraint.layoutParams.height =
                (holders.constraint.layoutParams.height * MooResources.fontScale).toInt()
    }

    /**
     * Looks up every view of a class card once, so binding only sets values and never searches the
     * view tree again.
     */
    class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val constraintLayout: ConstraintLayout = itemView.findViewById(R.id.constraintLayout)
        val classType: MooText = itemView.findViewById(R.id.class_type)
        val startTime: MooText = itemView.findViewById(R.id.start_time)
        val endTime: MooText = itemView.findViewById(R.id.end_time)
        val hours: MooText = itemView.findViewById(R.id.hours)
        val subjectTitle: MooText = itemView.findViewById(R.id.subject_title)
        val subjectCode: MooText = itemView.findViewById(R.id.subject_code)
        val subjectSection: MooText = itemView.findViewById(R.id.subject_section)
        val classroomNumber: MooText = itemView.findViewById(R.id.classroom_number)
        val statusLine: MooShape = itemView.findViewById(R.id.status_line)
        val statusIcon: MooImage = itemView.findViewById(R.id.status_icon)
        val currentSubjectStatus: MooText = itemView.findViewById(R.id.current_subject_status)
        val notificationMessage: MooText = itemView.findViewById(R.id.notification_message)
        val mooImage2: MooImage = itemView.findViewById(R.id.mooImage2)
        val mooImage: MooImage = itemView.findViewById(R.id.mooImage)
    }

    /**
     * Views of the single card shown when there are no classes. `goToMyClassesList` is the tap
     * target.
     */
    class GoToListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val goToMyClassesList: CardView = itemView.findViewById(R.id.goto_list)
        val subtitle: MooText = itemView.findViewById(R.id.subtitle)
        val classAction: MooText = itemView.findViewById(R.id.class_action)
        val title: MooText = itemView.findViewById(R.id.title)
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val backgroundImage: MooImage = itemView.findViewById(R.id.background_image)
    }

    /**
     * Only stores the new state and does not notify the adapter, so rows change only when the
     * RecyclerView next rebinds them.
     */
    fun loadItems(
        list: List<UserClass>, widgetCount: Int?, count: Int, showAlertBar: Boolean?
    ) {
        this.widgetCount = widgetCount
        this.mItems = list
        this.counts = count
        this.showAlertBar = showAlertBar
    }

    /**
     * Every position gets the same type, chosen by whether the whole list is empty. An empty list
     * always binds go-to-list rows, and a non-empty list always binds class cards.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mItems.isEmpty()) myClassGoToListFlag else myClassDetailFlag
    }

    override fun getItemCount(): Int {
        // Worked cases: an empty list with counts -1 gives 1 row. Five items with widgetCount 3
        // give 3 rows. Five items with widgetCount null give 5 rows. An empty list with counts 0
        // gives 0 rows.
        return if (mItems.isEmpty() && counts == -1) 1 else if (widgetCount != null && (mItems.size) > widgetCount!!) {
            widgetCount!!
        } else if (mItems.isNotEmpty()) {
            mItems.size
        } else {
            0
        }
    }

    /**
     * Dispatches on the type recorded when the holder was created, so each cast below matches the
     * layout that was inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            myClassDetailFlag -> {
                // Safe to index because `getItemCount` never returns more than `mItems.size` when
                // the list is non-empty.
                val uc = mItems[position]
                detailLayout(holder as DetailViewHolder, uc)
            }

            myClassGoToListFlag -> {
                goToListLayout(holder as GoToListViewHolder)
            }
        }
    }

    /**
     * The theme is applied first so that the styles set later in the `upComing` branches override
     * the generic status style.
     */
    private fun detailLayout(holder: DetailViewHolder, item: UserClass) {
        detailApplyTheme(holder)
        holder.constraint.setOnClickListener {
            myClassesWidgetClick.myClassesDetailViaWidgetClick(item)
        }
        // Only an empty type hides the label. Any other string, including spaces, is shown.
        if (item.type != "") {
            holder.classType.visibility = View.VISIBLE
            holder.classType.text = item.type
        } else {
            holder.classType.visibility = View.GONE
        }
        holder.startTime.text = item.startTime.getFormattedDate("HH:mm")
        // With an "ends" string the end time becomes, for example, "Ends 10:30". Without one, only
        // the time is shown.
        if (myClassesWidget.getString("ends").isEmpty()) {
            holder.endTime.text = item.endTime.getFormattedDate("HH:mm")
        } else {
            holder.endTime.text =
                "${myClassesWidget.getString("ends")} ${item.endTime.getFormattedDate("HH:mm")}"
        }
        holder.hours.text = myClassesWidget.getString("hrs")
        holder.subjectTitle.text = item.subjectContext.name
        holder.subjectCode.text = item.subjectContext.displayCode


        // Image ids of 0 are treated as missing below, and the matching icon is then not set.
        val image = myClassesWidget.getImage("calendericon")
        val image1 = myClassesWidget.getImage("professormessageicon")

        // The calendar icon appears only when the class has at least one event.
        if (item.events.isNullOrEmpty()) {
            holder.mooImage.visibility = View.GONE
        } else {
            if (image != 0) {
                holder.mooImage.setImage(image)
                holder.mooImage.visibility = View.VISIBLE
            }
        }
        // The message icon appears only when the class has at least one alert.
        if (item.alerts.isNullOrEmpty()) {
            holder.mooImage2.visibility = View.GONE
        } else {
            if (image1 != 0) {
                holder.mooImage2.setImage(image1)
                holder.mooImage2.visibility = View.VISIBLE
            }
        }

        // A null or blank message hides the line. Check-in status in the `upComing` branches may
        // later overwrite it.
        if (item.message.isNullOrBlank()) {
            holder.notificationMessage.visibility = View.GONE
        } else {
            holder.notificationMessage.visibility = View.VISIBLE
            holder.notificationMessage.text = item.message
        }
        //change the height of the holder when "Attendance Verification..." text is not displayed
        if (showAlertBar != null) {
            // Shows the attendance bar area, keeping whatever card height was set at creation.
            if (showAlertBar == true) {
                holder.constraintLayout.visibility = View.VISIBLE
            } else {
                // Converts 100 dp to pixels with rounding: at density 3.0, 100 × 3 + 0.5 = 300.5,
                // which truncates to 300 px. This replaces the font-scaled height set in
                // `onCreateViewHolder`.
                val height = (100f * myClassesWidget.context.resources.displayMetrics.density + 0.5f).toInt()
                holder.constraint.layoutParams.height = height
                holder.constraintLayout.visibility = View.GONE
            }
        }

        //check null and modify section content on dashboard widget
        if (item.section.isNullOrBlank()) {
            // Blank sections are hidden just like null ones.
            holder.subjectSection.visibility = View.GONE
        } else {
            holder.subjectSection.visibility = View.VISIBLE
            holder.subjectSection.text = item.section
        }

        //check null and modify classroom number content on dashboard widget
        if (item.location != null) {
            // Only null hides the room. An empty location string keeps the label visible with no
            // text.
            holder.classroomNumber.visibility = View.VISIBLE
            holder.classroomNumber.text = item.location
        } else {
            holder.classroomNumber.visibility = View.GONE

        }

        //set upcoming class details
        when (item.upComing) {
            //set StudentClass is In progress
            1 -> {
                // In progress: shows the status line, icon and label with the in-progress style.
                holder.statusLine.visibility = View.VISIBLE
                val style = myClassesWidget.theme.getStyle("myclasses_dashboardWidget_statusInProgress")
                if (style != null) {
                    holder.statusLine.setStyle(style)
                }
                // When check-in is allowed, the attendance message replaces any class message set
                // above and is forced visible.
                if (item.checkInAllowed == true) {
                    holder.notificationMessage.setText(myClassesWidget.getString("checkingAttendanceMessage"))
                    holder.notificationMessage.visibility = View.VISIBLE
                }
                holder.currentSubjectStatus.visibility = View.VISIBLE
                holder.currentSubjectStatus.text = myClassesWidget.getString("inProgress")
                holder.statusIcon.visibility = View.VISIBLE
                val image = myClassesWidget.getImage("inprogress")
                if(image!= 0) {
                    holder.statusIcon.setImage(image)
                }
                // Replaces the status title style from `detailApplyTheme` with the uppercase
                // style.
                val style1 = myClassesWidget.theme.getStyle("myclasses_dashboardWidget_uppercase")
                if (style1 != null) {
                    holder.currentSubjectStatus.setStyle(style1)
                }

            }
            //set StudentClass is upcoming
            2 -> {
                // Upcoming: same views as in-progress, but with the upcoming style and icon.
                holder.statusLine.visibility = View.VISIBLE
                val style = myClassesWidget.theme.getStyle("myclasses_dashboardWidget_statusUpcoming")
                if (style != null) {
                    holder.statusLine.setStyle(style)
                }
                if (item.checkInAllowed == true) {
                    holder.notificationMessage.setText(myClassesWidget.getString("checkingAttendanceMessage"))
                    holder.notificationMessage.visibility = View.VISIBLE
                }

                holder.currentSubjectStatus.visibility = View.VISIBLE
                // Builds text such as "at 15 mins" from the "at" and "mins" strings around
                // `upComingDifference`.
                holder.currentSubjectStatus.text =
                    "${myClassesWidget.getString("at")} ${item.upComingDifference} ${
                        myClassesWidget.getString("mins")
                    }"
                holder.statusIcon.visibility = View.VISIBLE
                val image = myClassesWidget.getImage("upcoming")
                if(image!= 0) {
                    holder.statusIcon.setImage(image)
                }
                // Upcoming status text takes the lowercase style instead of the uppercase one.
                val style1 = myClassesWidget.theme.getStyle("myclasses_dashboardWidget_lowercase")
                if (style1 != null) {
                    holder.currentSubjectStatus.setStyle(style1)
                }
            }
            //hide the class status
            3 -> {
                // Hides all status views. For values other than 1, 2 or 3 the status views keep
                // their previous visibility from a recycled holder.
                holder.statusIcon.visibility = View.GONE
                holder.currentSubjectStatus.visibility = View.GONE
                holder.statusLine.visibility = View.GONE
            }
        }
    }

    /**
     * Each style key is optional, and a missing style leaves that view's current look untouched.
     * The parent view uses only the style's background color.
     */
    private fun detailApplyTheme(holder: DetailViewHolder) {
        val theme = myClassesWidget.theme
        var style = theme.getStyle("myclasses_dashboardWidget_parentView")
        if (style != null) {
            style.backgroundColor?.let {
                holder.constraint.setBackgroundColor(it)
            }
        }
        style = theme.getStyle("myclasses_dashboardWidget_type")
        if (style != null) {
            holder.classType.setStyle(style)
        }
        style = theme.getStyle("myclasses_dashboardWidget_startTime")
        if (style != null) {
            holder.startTime.setStyle(style)
        }
        style = theme.getStyle("myclasses_dashboardWidget_hrsLabel")
        if (style != null) {
            holder.hours.setStyle(style)
        }
        style = theme.getStyle("myclasses_dashboardWidget_endTime")
        if (style != null) {
            holder.endTime.setStyle(style)
        }
        style = theme.getStyle("myclasses_dashboardWidget_subjectTitle")
        if (style != null) {
            holder.subjectTitle.setStyle(style)
        }
        style = theme.getStyle("myclasses_dashboardWidget_subjectCode")
        if (style != null) {
            holder.subjectCode.setStyle(style)
        }
        style = theme.getStyle("myclasses_dashboardWidget_sectionLabel")
        if (style != null) {
            holder.subjectSection.setStyle(style)
        }
        style = theme.getStyle("myclasses_dashboardWidget_statusTitle")
        if (style != null) {
            holder.currentSubjectStatus.setStyle(style)
        }
        style = theme.getStyle("myclasses_dashboardWidget_classroomNumber")
        if (style != null) {
            holder.classroomNumber.setStyle(style)
        }
        style = theme.getStyle("myclasses_dashboardWidget_alertMsgDisplayLabel")
        if (style != null) {
            holder.notificationMessage.setStyle(style)
        }
    }

    /**
     * Texts and the background image are set before the theme, so styles apply to the final
     * content.
     */
    private fun goToListLayout(holderGoToList: GoToListViewHolder) {
        holderGoToList.goToMyClassesList.setOnClickListener {
            myClassesWidgetClick.goToMyClassesListViaWidgetClick()
        }
        //get theme objects
        val string = myClassesWidget.getString("noClassTitle")
        holderGoToList.title.text = string
        val string1 = myClassesWidget.getString("noClassMsg")
        holderGoToList.subtitle.text = string1
        val string2 = myClassesWidget.getString("tapToCheckClass")
        holderGoToList.classAction.text = string2

        // An image id of 0 means no background image is set, and the layout's own image stays.
        val image = myClassesWidget.getImage("myclassesbg")
        if(image!= 0) {
            holderGoToList.backgroundImage.setImage(image)
        }
        goToListApplyTheme(holderGoToList)
    }

    /**
     * Styles the go-to-list card. Each missing style key leaves that view unchanged.
     */
    private fun goToListApplyTheme(holderGoToList: GoToListViewHolder) {
        val theme = myClassesWidget.theme
        var style = theme.getStyle("myclasses_dashboardWidget_emptyTitle")
        if (style != null) {
            holderGoToList.title.setStyle(style)
        }
        style = theme.getStyle("myclasses_dashboardWidget_emptySubtitle")
        if (style != null) {
            holderGoToList.subtitle.setStyle(style)
        }
        style = theme.getStyle("myclasses_dashboardWidget_emptyGoToMsg")
        if (style != null) {
            holderGoToList.classAction.setStyle(style)
        }
        style = theme.getStyle("myclasses_dashboardWidget_background")
        if (style != null) {
            style.backgroundColor?.let {
                // Unlike the detail card's parent view, this theme background color passes through
                // `addAlpha(0)` before it is applied.
                holderGoToList.constraint.setBackgroundColor(it.addAlpha(0))
            }
        }
    }

}
