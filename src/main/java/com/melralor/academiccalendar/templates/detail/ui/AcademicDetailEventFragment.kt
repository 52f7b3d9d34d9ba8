/*
 * Shows one academic calendar event (title, start and end date and time, description, and a
 * colored category) and offers a popup that hands the event to a calendar app. The mode is chosen
 * from the fragment arguments in onCreate. If an "academicCalendarContext" argument is present,
 * the event is fetched through the activity-scoped AcademicCalendarViewModel and observers drive a
 * GenericStatesLayout. If not, the "eventDetail" argument is shown directly and pull-to-refresh is
 * off. Android calls onCreate, then onCreateView (which binds views and applies the theme), then
 * onViewCreated (which picks the mode), then onActivityCreated, and eDetail is the shared state
 * read by both the display and the calendar intent.
 */
package com.melralor.academiccalendar.templates.detail.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.academiccalendar.R
import com.melralor.academiccalendar.module.Templates
import com.melralor.academiccalendar.module.data.AcademicCalendarContext
import com.melralor.academiccalendar.module.data.AcademicCalendarItem
import com.melralor.academiccalendar.module.data.AcademicData
import com.melralor.academiccalendar.module.data.EventList
import com.melralor.academiccalendar.module.ui.AcademicCalendarViewModel
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.ui.components.GenericStatesLayout
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.getDate
import com.melralor.core.utils.getFormattedDate

import java.util.Calendar

class AcademicDetailEventFragment : MooFragment() {

    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var scrollview:NestedScrollView
    private lateinit var eventTitle:MooText
    private lateinit var options:MooImage
    private lateinit var eventStartEndDate:MooText
    private lateinit var eventStartEndTime:MooText
    private lateinit var descriptionText:MooText
    private lateinit var categoryGroup:Group
    private lateinit var categoryTitle:MooText
    private lateinit var categoryShape: MooShape
    private lateinit var categoryName:MooText
    /**
     * The event being shown. It comes from the "eventDetail" argument or from the first event of
     * the fetched data. Reading it before either assignment throws
     * UninitializedPropertyAccessException, so without a context argument the caller must pass
     * "eventDetail".
     */
    private lateinit var eDetail: EventList
    private lateinit var academicCalendarViewModel: AcademicCalendarViewModel
    /**
     * Set to true only when a context argument exists, and read once in onViewCreated to choose
     * between fetching and static display.
     */
    private var hitAPI:Boolean = false
    private lateinit var academicCalendarContext: AcademicCalendarContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey("eventDetail")) {
                eDetail = it.getSerializable("eventDetail") as EventList
            }
            // This check reads the fragment arguments again rather than the let receiver, but it
            // sees the same Bundle. So a Bundle with both keys sets eDetail and also switches to
            // fetch mode, and the fetched event then overwrites eDetail.
            if ((arguments != null) && (arguments!!.containsKey("academicCalendarContext"))) {
                academicCalendarContext = arguments!!.getSerializable("academicCalendarContext") as AcademicCalendarContext
                hitAPI = true;
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In fetch mode the event comes from observers. Otherwise the argument is rendered at once
        // and the states layout is told that data exists.
        if(hitAPI)
        {
            handleApiCall()
        }else{
            // A static event has nothing to reload, so the refresh gesture is turned off.
            swipeRefresh.isEnabled = false
            eDetail?.let{ eventDetail ->
                setDisplayValue(eventDetail)
                requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
                    .setState(GenericStatesLayout.State.NONE, hasData = true)

            }
        }
    }
    /**
     * Enables refresh, hides the options icon until an event arrives, issues the first request,
     * and registers observers tied to viewLifecycleOwner. Because of that tie, the callbacks stop
     * when the view is destroyed.
     */
    private fun handleApiCall() {
        swipeRefresh.isEnabled = true
        options.visibility = GONE
        requireView().findViewById<GenericStatesLayout>(R.id.statesLayout).setViewResources(viewResources)
        // A pull re-issues the same request with the same template name and token, after switching
        // the layout to REFRESHING.
        swipeRefresh.setOnRefreshListener {
            requireView().findViewById<GenericStatesLayout>(R.id.statesLayout).setState(GenericStatesLayout.State.REFRESHING)
            academicCalendarViewModel.getAcademicCalendarList(Templates.detail.name, true, academicCalendarContext.token)
        }
        academicCalendarViewModel.getAcademicCalendarList(Templates.detail.name, true, academicCalendarContext.token)
        // FETCHING with hasData false covers the screen until the first result or error arrives.
        requireView().findViewById<GenericStatesLayout>(R.id.statesLayout).setState(GenericStatesLayout.State.FETCHING, hasData = false)
        academicCalendarViewModel.observeAcademicCalendarList().observe(
            viewLifecycleOwner,
            Observer<AcademicData> { data ->
                if (data.academicCalendarList != null && data.academicCalendarList.isNotEmpty()) {
                    // Only the first event of the first calendar item is ever shown. For example,
                    // with three items where item 0 has an empty eventList, the EMPTY state
                    // appears even if items 1 and 2 have events.
                    if ((data.academicCalendarList!![0] as AcademicCalendarItem).eventList != null && (data.academicCalendarList!![0] as AcademicCalendarItem).eventList!!.isNotEmpty()) {
                        eDetail = ((data.academicCalendarList!![0] as AcademicCalendarItem).eventList as List<EventList>?)?.get(0)!!
                        eDetail?.let { eventDetail ->
                            setDisplayValue(eventDetail)
                            requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
                                .setState(GenericStatesLayout.State.NONE, hasData = true)
                            // This restores the options icon that handleApiCall hid, so the
                            // calendar popup is reachable only once an event is loaded.
                            options.visibility = VISIBLE
                            scrollview.visibility = VISIBLE
                        }
                    } else {
                        // A null or empty event list hides the content and shows EMPTY.
                        scrollview.visibility = GONE
                        requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
                            .setState(GenericStatesLayout.State.EMPTY, hasData = false)
                    }
                } else {
                    // A null or empty calendar list hides the content the same way.
                    scrollview.visibility = GONE
                    requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
                        .setState(GenericStatesLayout.State.EMPTY, hasData = false)
                }
            }
        )
        // Errors from the view model replace the screen with the ERROR state and pass along the
        // exception.
        academicCalendarViewModel.observeListError().observe(
            viewLifecycleOwner,
            Observer { exception ->
                requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
                    .setState(GenericStatesLayout.State.ERROR, exception = exception)
            }
        )
        // Retry and refreshing signals from the view model only change the layout state and do not
        // touch the shown event.
        academicCalendarViewModel.observeListRetry().observe(
            viewLifecycleOwner,
            Observer {
                requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
                    .setState(GenericStatesLayout.State.RETRY)
            }
        )
        academicCalendarViewModel.observeListRefreshing().observe(
            viewLifecycleOwner,
            Observer {
                requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
                    .setState(GenericStatesLayout.State.REFRESHING)
            }
        )
        // Each new timestamp from the view model is passed to setLastUpdate.
        academicCalendarViewModel.observeLastUpdate().observe(
            viewLifecycleOwner,
            Observer { timestamp ->
                setLastUpdate(timestamp)
            }
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
         // The swipe layout is handed to the states layout here, after the view exists and the
         // refresh listener may already be set.
         val staticLayout = requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
        staticLayout.setSwipeRefreshLayout(swipeRefresh)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.academic_calender_detail, container, false)
        // The view model is scoped to the activity, so its data and observables are shared with
        // other fragments of the same activity. The non-null assertion fails if the fragment is
        // not attached.
        academicCalendarViewModel = ViewModelProviders.of(activity!!).get(AcademicCalendarViewModel::class.java)
        removeSubtitleHeaderMenu()
        initView(view)
        applyTheme()
        return view
    }

    /**
     * Each theme key is optional, and a missing style leaves that view with its layout defaults.
     */
    private fun applyTheme() {
        theme.getStyle("title")?.let { eventTitle.setStyle(it) }
        theme.getStyle("dateDay")?.let { eventStartEndDate.setStyle(it) }
        theme.getStyle("dateHour")?.let { eventStartEndTime.setStyle(it) }
        theme.getStyle("descriptionTxt")?.let { descriptionText.setStyle(it) }
        theme.getStyle("keyLabel")?.let { categoryTitle.setStyle(it) }
        theme.getStyle("valueLabel")?.let { categoryName.setStyle(it) }
    }

    /**
     * Fills every view from one event and wires the options icon to open a new popup on each tap.
     */
    private fun setDisplayValue(event: EventList) {
        val imgID = getImage("contextualmenu")
        if (imgID != 0) options.setImage(imgID)
        options.setOnClickListener { moreInfoPopUp() }
        eventTitle.text = event.eventTitle
        // With a start of 14:30 on 5 March, starDt is "05 Mar" and starTime is "14:30". The first
        // text view then shows the start label, "05 Mar - 14:30", and the hrs label. The second
        // text view shows the end in the same way.
        val starDt = getFormattedDate(event.eventStartDate, "dd MMM")
        val endDt = getFormattedDate(event.eventEndDate, "dd MMM")
        val starTime = getFormattedDate(event.eventStartDate, "HH:mm")
        val endTime = getFormattedDate(event.eventEndDate, "HH:mm")
        eventStartEndDate.text = "${getString("startEventDate")}: $starDt - $starTime ${getString("hrs")}"
        eventStartEndTime.text = "${getString("endEventDate")}: $endDt - $endTime ${getString("hrs")}"
        descriptionText.visibility = VISIBLE

        if (event.descriptionWithHtml) {
            event.eventDescription?.let { descriptionText.setHtml(it) }
        }else{
            descriptionText.setText(event.eventDescription)
        }
        // Visibility rule: a null or blank description hides the view. A plain-text description
        // equal to the literal "null" also hides it. A non-blank HTML description is always shown.
        if (!event.eventDescription.isNullOrBlank()) {
            if (event.descriptionWithHtml) {
                descriptionText.visibility = VISIBLE
            }else{
                if(event.eventDescription.equals("null"))
                {
                    descriptionText.visibility = GONE
                }else
                {
                    descriptionText.visibility = VISIBLE
                }
            }
        }else{
            descriptionText.visibility = GONE
        }
        categoryTitle.text = getString("category")
        categoryName.text = event.category?.categoryName
        // The swatch color changes only when the category has a color code, so a category without
        // one keeps the layout's color.
        event.category?.colorCode?.let { colorCode ->
            categoryShape.setBackgroundColor(MooResources.getColor(colorCode))
        }
         // The category group is hidden when categoryId is null, blank or the literal "null". So a
         // category with a name but no id is not shown.
         if (event.category?.categoryId.isNullOrBlank())
        {
            categoryGroup.visibility = GONE
        }else{
            if(event.category?.categoryId.equals("null"))
            {
                categoryGroup.visibility = GONE
            }else{
                categoryGroup.visibility = VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume locks the screen to portrait and resets the header title.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        removeSubtitleHeaderMenu()
        setTitleHeaderMenu(getString("eventsHeader"))
    }

    /**
     * This must run before applyTheme, setDisplayValue or handleApiCall, since they all use these
     * lateinit views.
     */
    private fun initView(v: View) {
        swipeRefresh = v.findViewById(R.id.academic_swipe_refresh_layout)
        scrollview = v.findViewById(R.id.scrollview)
        eventTitle = v.findViewById(R.id.announcement_title)
        options = v.findViewById(R.id.options)
        eventStartEndDate = v.findViewById(R.id.event_start_end_date)
        eventStartEndTime = v.findViewById(R.id.event_start_end_time)
        descriptionText = v.findViewById(R.id.description_text)
        descriptionText = v.findViewById(R.id.description_text)
        categoryGroup = v.findViewById(R.id.category_group)
        categoryTitle = v.findViewById(R.id.category_title)
        categoryShape = v.findViewById(R.id.category_color_view)
        categoryName = v.findViewById(R.id.category_value)

    }

    /**
     * Builds a focusable popup anchored under the options icon. Its one entry opens a calendar
     * editor with the current eDetail. The returned window is not kept by the click listener.
     */
    private fun moreInfoPopUp(): PopupWindow {
        val popupWindow = PopupWindow(context)
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.academic_calender_moreinfo_popup, null)
        popupWindow.isFocusable = true
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = popupView
        popupWindow.isClippingEnabled = true

        val tv = popupView.findViewById<View>(R.id.academic_calender_addtocalender) as com.melralor.core.implementations.theme.MooText
        theme.getStyle("optionsListTitle")?.run { tv.setStyle(this) }
        tv.setOnClickListener {
            // getDate parses the event's start and end strings into Dates, and these are then
            // converted to epoch milliseconds for the intent extras.
            val beginDate = getDate(eDetail.eventStartDate)   //Get Start Date
            val endDate = getDate(eDetail.eventEndDate)  // Get End Date
            val intent = Intent(Intent.ACTION_EDIT)
            // This MIME type targets apps that edit a single calendar event, and ACTION_EDIT opens
            // the editor rather than saving directly.
            intent.type = "vnd.android.cursor.item/event"
            val calendar: Calendar = Calendar.getInstance()
            calendar.time = beginDate
            val calendar2: Calendar = Calendar.getInstance()
            calendar2.time = endDate
            val startTime: Long = calendar.timeInMillis
            // The calendar end time is the event end plus one hour, so an event ending at 16:00 is
            // offered as ending at 17:00.
            val endingTime: Long = calendar2.timeInMillis + DateUtils.HOUR_IN_MILLIS
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endingTime)
            // The event is offered as timed, not all-day, so the begin and end times above are
            // used.
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
            intent.putExtra(CalendarContract.Events.TITLE, eDetail.eventTitle)
            intent.putExtra(CalendarContract.Events.DESCRIPTION, eDetail.eventDescription)
            startActivity(intent)
            popupWindow.dismiss()
        }
        tv.text = getString("addToCalendar")
        // Both branches give the popup a white background from a color resource and anchor it at
        // zero offset below the options icon. Only Lollipop and later also get an elevation of 8.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setBackgroundDrawable(resources.getDrawable(R.color.white, null))
            popupWindow.elevation = 8.0f
            popupWindow.showAsDropDown(options, 0, 0)
        } else {
            popupWindow.setBackgroundDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.color.white,
                    null
                )
            )
            popupWindow.showAsDropDown(options, 0, 0)
        }
        return popupWindow
    }
}
