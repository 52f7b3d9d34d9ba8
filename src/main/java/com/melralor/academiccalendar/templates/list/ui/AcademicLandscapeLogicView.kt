/*
 * Drives the landscape academic calendar screen: it binds the layout's views, builds a list of
 * calendar types from AcademicData, and feeds the chosen type's month-by-month events into a
 * CalendarView whose range runs from the first to the last event month. When a month header is
 * first bound or the visible month changes, that month's events are stored in
 * currentlyVisibleMonthEvent, which the day binder reads to draw up to three coloured markers per
 * day. updateAdapterForDate opens, for a day with events, a full-screen popup whose left or right
 * panel, picked by weekday, lists those events grouped by category. loadData must run before any
 * calendar work, and changing the calendar type or applying a filter rebuilds the calendar through
 * setUpCalendar.
 */
package com.melralor.academiccalendar.templates.list.ui

import android.app.Activity
import android.content.Context
import android.text.format.DateFormat
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.PopupWindow
import android.widget.SimpleAdapter

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.kizitonwose.calendarview.utils.yearMonth
import com.melralor.academiccalendar.R
import com.melralor.academiccalendar.module.data.AcademicData
import com.melralor.academiccalendar.module.data.EventList
import com.melralor.academiccalendar.module.data.MonthWiseEvent
import com.melralor.academiccalendar.templates.list.ui.DayViewContainer as DayCell
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.GenericStatesLayout
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.utils.addAlpha
import com.melralor.core.utils.getLocale
import com.melralor.core.utils.setAllOnClickListener

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.Month
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter

/**
 * A true isException hides the calendar area and shows the error state with the given exception
 * instead.
 */
class AcademicLandscapeLogicView(
    private val academicListFragment: AcademicListFragment,
    val view: View,
    val isException: Boolean,
    val exception: Exception?
) {
    private lateinit var stateList: GenericStatesLayout
    lateinit var acCalendar: CalendarView
    /**
     * The data last passed to loadData; the tab titles and each tab's month list are read from it.
     */
    private var academicCalendarData: AcademicData? = null
    private lateinit var monthSeparator: MooShape
    private lateinit var filterIcon: MooImage
    private lateinit var parent: ConstraintLayout
    private var popupLeftWindow: PopupWindow? = null
    private var adapter: SlidingPannelParentAdapter? = null
    private lateinit var filterClick: LinearLayout
    /**
     * Written by getPopUpPosition just before it is read; because it is lateinit, reading it
     * before the first popup position is chosen throws.
     */
    lateinit var position: SLIDING
    private lateinit var title: MooText
    private lateinit var monthTitle: MooText
    private lateinit var calendarType: MooText
    private lateinit var header: LinearLayout
    /**
     * MonthWiseEvent of the month whose header was last bound or which was last scrolled to, or
     * null when that month has no entry; the day binder and updateAdapterForDate only search this
     * one month's day entries.
     */
    private var currentlyVisibleMonthEvent: MonthWiseEvent? = null
    private lateinit var filterLayout: FilterLayout
    private lateinit var calendarClick: LinearLayout
    private lateinit var calendarGroup: Group
    private lateinit var calendarIcon: MooImage

    enum class SLIDING {
        LEFT, RIGHT
    }

    private val monthTitleFormatter = DateTimeFormatter.ofPattern("MMMM")
    /**
     * One map per calendar type holding its title under TITLE, in calendarType order, so an index
     * here is also an index into plotingMatrix.calendarType; the same list backs the calendar-type
     * menu.
     */
    val data = ArrayList<HashMap<String, Any?>>()
    private val TITLE = "title"
    internal var count = 0
    /**
     * Date whose cell is drawn highlighted when it has events; it is cleared on month scroll, in
     * setUpCalendar and whenever the popup is closed.
     */
    internal var selectedDate: LocalDate? = null
    /**
     * Events of the day last opened in the popup; getData_2 groups them for the popup's adapter.
     */
    private var listEvent: List<EventList> = mutableListOf()

    internal var theme = academicListFragment.theme
    /**
     * Read once at construction with a non-null assertion, so the fragment must be attached when
     * this object is created.
     */
    private val context = academicListFragment.context!!

    init {
        findLandView()
        // The popup is dismissed and forgotten when the root view leaves the window, so it does
        // not stay on screen after detach and the next day tap builds a fresh one.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                popupLeftWindow?.dismiss()
                popupLeftWindow = null
            }
        })
    }

    /**
     * Order matters: setTabData fills data before any tab lookup, and listMonthWiseEvent is
     * assigned before setUpCalendar, which sizes the calendar range from it. A non-empty tabSelect
     * is passed with that tab's months through the fragment's getFilteredData; an empty one falls
     * back to the first calendar type unfiltered, which needs data to hold at least one entry.
     */
    fun loadData(academicCalendarData: AcademicData?, tabSelect: String) {
        this.academicCalendarData = academicCalendarData

        setTabData()



        manageFilterTabSelection(tabSelect)
        if (tabSelect != "") {
            calendarType.text = tabSelect
            listMonthWiseEvent = academicListFragment.getFilteredData(tabSelect,getCurrentTabData(tabSelect))
            setUpCalendar()
        } else {
            val tabSelect = data[0][TITLE].toString()
            calendarType.text = tabSelect
            listMonthWiseEvent = getCurrentTabData(tabSelect)
            setUpCalendar()
        }
        // With no months for the tab, the filter icon is made invisible but keeps its layout
        // space, and its click area stops responding.
        if (listMonthWiseEvent.isEmpty()) {
            filterIcon.visibility = View.INVISIBLE
            filterClick.isClickable = false
        } else {
            filterIcon.visibility = View.VISIBLE
            filterClick.isClickable = true
        }
    }

    /**
     * Looks up the tab's position by title and returns a copy of that calendar type's month list,
     * or an empty list when the data, the matrix or the month list is missing.
     */
    private fun getCurrentTabData(tabSelect: String): MutableList<MonthWiseEvent> {
        val tabList = academicCalendarData?.plotingMatrix?.calendarType?.get(getCurrentTabPosition(tabSelect))
        return tabList?.monthEventList?.toMutableList() ?: mutableListOf()
    }

    // Remembers the index of the tab with the given title; keeps the previous index when none matches.
    private fun getCurrentTabPosition(tabSelect: String): Int {
        // The loop does not stop at a match, so when several tabs share a title the last matching
        // index wins.
        for (i in 0 until data.size) {
            if (data[i][TITLE] == tabSelect) {
                currCalenderType = i
            }
        }
        return currCalenderType
    }

    /**
     * data is rebuilt only when there is at least one calendar type; otherwise the titles from an
     * earlier load remain and their indices stay in use.
     */
    private fun setTabData() {
        academicCalendarData?.let {
            if (it.plotingMatrix?.calendarType?.isNotEmpty() == true) {
                data.clear()
                it.plotingMatrix?.calendarType?.forEach {
                    val cellData = HashMap<String, Any?>()
                    cellData[TITLE] = it.calendarTitle
                    data.add(cellData)
                }
            }
        }
    }

    /**
     * Besides binding views, this wires the two entry points: the filter button opens the
     * fragment's filter panel with the current tab's months as stored in the data, and the
     * calendar-type group opens the type menu.
     */
    private fun findLandView() {
        stateList = view.findViewById(R.id.list_state)
        header = view.findViewById(R.id.legendLayout)
        parent = view.findViewById(R.id.parent)
        title = view.findViewById(R.id.title)
        monthTitle = view.findViewById(R.id.month)
        monthSeparator = view.findViewById(R.id.month_separator)
        calendarType = view.findViewById(R.id.Calendar_type)
        filterClick = view.findViewById(R.id.filter_click)
        filterIcon = view.findViewById(R.id.filter_icon)
        calendarClick = view.findViewById(R.id.calendar_click)
        calendarGroup = view.findViewById(R.id.group)
        calendarIcon = view.findViewById(R.id.calendar_icon)
        acCalendar = view.findViewById(R.id.ac_calendar)
        filterLayout = view.findViewById(R.id.filter_layout)

        title.setText(academicListFragment.getString("academiccalendar"))
        stateList.setViewResources(academicListFragment.getViewResources())
        // In the error state the whole calendar area is hidden and only the state layout shows the
        // exception.
        if (isException) {
            parent.visibility = View.GONE
            stateList.setState(GenericStatesLayout.State.ERROR, exception = exception)
        } else {
            parent.visibility = View.VISIBLE
        }
        applyTheme()
        filterIcon.setImage(academicListFragment.getImage("filterUnselected"))
        calendarIcon.setImage(academicListFragment.getImage("calendaricon"))
        filterClick.setOnClickListener {
            academicListFragment.showFilter(
                filterLayout,
                getCurrentTabData(data[currCalenderType][TITLE].toString())
            )
        }
        calendarGroup.setAllOnClickListener {
            showListMenu(calendarIcon)
        }
    }

    /**
     * Months of the current tab after any filter. The range helpers read the first day of the
     * first and last entries, so entries need to be in chronological order with at least one day
     * each. It is set by loadData, the type menu and refreshViewWithFilteredData.
     */
    lateinit var listMonthWiseEvent: MutableList<MonthWiseEvent>

    /**
     * Index into data of the shown calendar type; the filter button uses it to find the current
     * tab's title.
     */
    private var currCalenderType = 0
    /**
     * Rebuilds the calendar for listMonthWiseEvent: it sets the month range, restores the saved
     * month, and installs the day binder, month header binder and scroll listener. Each call
     * replaces all three, so it is rerun whenever the tab or the filter changes.
     */
    private fun setUpCalendar() {
        class DayViewContainer(view: View) : ViewContainer(view) {
            lateinit var day: CalendarDay
            val textView: MooText = view.findViewById(R.id.exOneDayText)
            val constraintLayout: ConstraintLayout = view.findViewById(R.id.layout)

            val event1: MooText = view.findViewById(R.id.event_1)
            val event2: MooText = view.findViewById(R.id.event_2)
            val event3: MooText = view.findViewById(R.id.event_3)

            val event1_cardview: CardView = view.findViewById(R.id.card1)
            val event2_cardview: CardView = view.findViewById(R.id.card2)
            val event3_cardview: CardView = view.findViewById(R.id.card3)
        }

        val daysOfWeek = daysOfWeekFromLocale()
        val currentMonth = YearMonth.now()
        acCalendar.dayHeight = Int.MIN_VALUE
        // Worked example: if now is month 3 of year Y and the last entry starts in month 7 of year
        // Y+1, difference is 1*12 + (7 - 3) = 16, so the calendar ends 16 months ahead. With no
        // entries both differences are 0 and only the current month is shown.
        val difference = getDiffCurrMonthAndLastMonth(listMonthWiseEvent)
        val differenceInPastMonth = getDiffCurrMonthAndPastMonth(listMonthWiseEvent)
        // With now in month 3 of year Y and the first entry in month 8 of year Y-1, the past
        // difference is 12 + 3 - 8 = 7, so firstMonth lands on month 8 of Y-1.
        val firstMonth = currentMonth.minusMonths(differenceInPastMonth)
        val lastMonth = currentMonth.plusMonths(difference)
        acCalendar.setup(firstMonth, lastMonth, daysOfWeek.first())

        // Selection is reset so the new binder does not highlight a date carried over from the
        // previous tab or range.
        count = 0
        selectedDate = null
        // selectedMonth holds the "MMMM yyyy" text written by the scroll listener, so a rebuild
        // returns to the month last shown; getDate turns that text back into a date.
        if (academicListFragment.selectedMonth.isNotEmpty()) {
            acCalendar.scrollToMonth(getDate(academicListFragment.selectedMonth).yearMonth)
        }
        // Only days owned by the shown month get event markers. Leading and trailing days of other
        // months are greyed out and their markers hidden.
        // Cells use the top-level DayCell, whose click opens the day's events popup.
        acCalendar.dayBinder = object : DayBinder<DayCell> {
            override fun create(view: View) = DayCell(this@AcademicLandscapeLogicView, view)
            // Every branch below sets the visibility of all three markers, so a reused cell never
            // keeps markers from the day it showed before.
            override fun bind(container: DayCell, day: CalendarDay) {
                container.day = day
                val textView = container.textView
                val constraintLayout = container.constraintLayout

                val event1 = container.event1
                val event2 = container.event2
                val event3 = container.event3

                val event1_cardview = container.event1_cardview
                val event2_cardview = container.event2_cardview
                val event3_cardview = container.event3_cardview

                textView.text = day.date.dayOfMonth.toString()
                // This local list shadows the listEvent field; it stays empty when the day has no
                // entry in the visible month.
                var listEvent = mutableListOf<EventList>()
                if (day.owner == DayOwner.THIS_MONTH) {
                    currentlyVisibleMonthEvent?.let { itmonthWiseEvent ->
                        for (i in itmonthWiseEvent.dayWiseEvent.indices) {
                            // Matching by day of month alone is enough here because
                            // currentlyVisibleMonthEvent holds a single month; the first matching
                            // day entry is used.
                            if (day.day == getDay(itmonthWiseEvent.dayWiseEvent[i].date)) {
                                listEvent = itmonthWiseEvent.dayWiseEvent[i].eventList.toMutableList()
                                break
                            }
                        }
                        setDayEvents(
                            listEvent,
                            event1,
                            event2,
                            event3,
                            event1_cardview,
                            event2_cardview,
                            event3_cardview
                        )
                    } ?: run {
                        event1_cardview.visibility = View.GONE
                        event2_cardview.visibility = View.GONE
                        event3_cardview.visibility = View.GONE
                        event1.visibility = View.GONE
                        event2.visibility =  View.GONE
                        event3.visibility =  View.GONE
                    }
                    // A selected date is highlighted only when it has events; a selected day
                    // without events falls through to the normal styling below.
                    if (selectedDate == day.date) {
                        if (listEvent.isNotEmpty()) {
                            theme.getStyle("academiccalendar_list_landscapeHighlightBg")
                                ?.let { style ->
                                    val bgColor = style.backgroundColor?.let {
                                        addAlpha(
                                            it,
                                            style.backgroundOpacity ?: 100
                                        )
                                    }
                                    // Without a background colour in the style, the cell
                                    // background is set to 0, which is fully transparent.
                                    constraintLayout.setBackgroundColor(bgColor ?: 0)
                                }
                            theme.getStyle("academiccalendar_list_landscapeHighlightDay")?.let {
                                textView.setStyle(it)
                            }
                            // Returning here skips the regular background and the today or day
                            // text style, which would otherwise overwrite the highlight.
                            return
                        }
                    }
                    theme.getStyle("academiccalendar_list_landscapeBackground")?.let { style ->
                        val bgColor = style.backgroundColor
                        constraintLayout.setBackgroundColor(bgColor ?: 0)
                    }
                    // Today's cell gets its own text style, unless it is the highlighted selection
                    // handled above.
                    if (day.date == LocalDateTime.now().toLocalDate()) {
                        theme.getStyle("academiccalendar_list_landscapeToday")?.let {
                            textView.setStyle(it)
                        }
                    } else {
                        theme.getStyle("academiccalendar_list_landscapeCalDay")?.let {
                            textView.setStyle(it)
                        }
                    }
                } else {
                    // Days that belong to a neighbouring month only change their text style and
                    // hide all markers.
                    theme.getStyle("academiccalendar_list_landscapeCalDayout")?.let {
                        textView.setStyle(it)
                    }
                    event1_cardview.visibility = View.GONE
                    event2_cardview.visibility = View.GONE
                    event3_cardview.visibility = View.GONE
                    event1.visibility = View.GONE
                    event2.visibility = View.GONE
                    event3.visibility = View.GONE
                }

            }
        }

        acCalendar.monthHeaderBinder = object : MonthHeaderFooterBinder<MonthViewContainer> {
            override fun create(view: View) = MonthViewContainer(view)
            // The tag marks a header container as already set up, so the weekday labels and the
            // month lookup run only on its first bind, not on every rebind.
            override fun bind(container: MonthViewContainer, month: CalendarMonth) {
                if (container.legendLayout.tag == null) {
                    container.legendLayout.tag = month.yearMonth
                    // The calendar's own month header is hidden; the weekday labels go into the
                    // fixed header row found in findLandView instead.
                    container.legendLayout.visibility = View.GONE
                    count = 0
                    // header must hold at most seven children, each a MooText. Child i gets
                    // daysOfWeek[i] as a short name in the app locale, cut to three characters, so
                    // the row starts with Monday.
                    for (i in 0 until header.childCount) {
                        val mooText = header.getChildAt(i) as MooText
                        mooText.text =
                            DateTimeFormatter.ofPattern("EEE", getLocale(AndroidApplication.applicationContext())).format(daysOfWeek[i])
                                .take(3)

                        theme.getStyle("academiccalendar_list_landscapeCalenderHeaders")?.let {
                            mooText.setStyle(it)
                        }
                    }
                    // listMonthWiseEvent is lateinit, so this check keeps a header bound before
                    // the list is assigned from throwing.
                    if (this@AcademicLandscapeLogicView::listMonthWiseEvent.isInitialized) {
                        getMonthWiseEvent(
                            month.yearMonth.year,
                            month.yearMonth.month,
                            listMonthWiseEvent
                        )
                    }
                }
            }
        }
        // Runs when the visible month changes. It recomputes currentlyVisibleMonthEvent for the
        // new month, redraws every cell so the markers follow that month's events, and saves the
        // month title for restoring after a rebuild.
        acCalendar.monthScrollListener = { month ->
            selectedDate?.let {
                // Clear selection if we scroll to a new month.
                selectedDate = null
                // Redrawing the old selected date removes its highlight now that selectedDate is
                // null.
                acCalendar.notifyDateChanged(it)
            }
            getMonthWiseEvent(
                month.yearMonth.year,
                month.yearMonth.month,
                listMonthWiseEvent
            )
            acCalendar.notifyCalendarChanged()

            monthTitle.text =
                DateTimeFormatter.ofPattern("MMMM yyyy", getLocale(AndroidApplication.applicationContext()))
                    .format(month.yearMonth)
            academicListFragment.selectedMonth = monthTitle.text.toString()
            MooLog.d("TAG", academicListFragment.selectedMonth)
        }
        // The filter button is shown only when the loaded data carries filter settings.
        academicCalendarData?.filterData?.let {
            filterClick.visibility = View.VISIBLE
        } ?: run {
            filterClick.visibility = View.GONE
        }
    }

    /**
     * Shows one colored marker per event, up to three. Any events beyond the third have no marker.
     * A marker whose event has no category color has no background.
     */
    private fun setDayEvents(
        listEvent: MutableList<EventList>,
        event1: MooText,
        event2: MooText,
        event3: MooText,
        event1CardView: CardView,
        event2CardView: CardView,
        event3CardView: CardView
    ) {
        // Markers are cleared first, so an event without a category colour does not keep the
        // colour a recycled day cell showed before.
        event1.background = null
        event2.background = null
        event3.background = null

        if (listEvent.isNotEmpty()) {
            // Worked example: five events take the else branch, so three markers show the colours
            // of the first three events; exactly one or two events show that many markers.
            when (listEvent.size) {
                1 -> {
                    event1CardView.visibility = View.VISIBLE
                    event2CardView.visibility = View.GONE
                    event3CardView.visibility = View.GONE
                    event1.visibility = View.VISIBLE
                    event2.visibility = View.GONE
                    event3.visibility = View.GONE
                    // A null category or colour code leaves this marker with the background
                    // cleared above.
                    listEvent[0].category?.colorCode?.let { event1.setBackgroundColor(MooResources.getColor(it)) }
                }
                2 -> {
                    event1CardView.visibility = View.VISIBLE
                    event2CardView.visibility = View.VISIBLE
                    event3CardView.visibility = View.GONE
                    event1.visibility = View.VISIBLE
                    event2.visibility = View.VISIBLE
                    event3.visibility = View.GONE
                    listEvent[0].category?.colorCode?.let { event1.setBackgroundColor(MooResources.getColor(it)) }
                    listEvent[1].category?.colorCode?.let { event2.setBackgroundColor(MooResources.getColor(it)) }
                }
                else -> {
                    event1CardView.visibility = View.VISIBLE
                    event2CardView.visibility = View.VISIBLE
                    event3CardView.visibility = View.VISIBLE
                    event1.visibility = View.VISIBLE
                    event2.visibility = View.VISIBLE
                    event3.visibility = View.VISIBLE
                    listEvent[0].category?.colorCode?.let { event1.setBackgroundColor(MooResources.getColor(it)) }
                    listEvent[1].category?.colorCode?.let { event2.setBackgroundColor(MooResources.getColor(it)) }
                    listEvent[2].category?.colorCode?.let { event3.setBackgroundColor(MooResources.getColor(it)) }
                }
            }
        } else {
            event1CardView.visibility = View.GONE
            event2CardView.visibility = View.GONE
            event3CardView.visibility = View.GONE
            event1.visibility = View.GONE
            event2.visibility = View.GONE
            event3.visibility = View.GONE
        }
    }

    /**
     * Returns the seven days starting with Monday. firstDayOfWeek is fixed here rather than taken
     * from the locale, so lhs is empty and rhs is the whole array.
     */
    private fun daysOfWeekFromLocale(): Array<DayOfWeek> {
        val daysOfWeek = DayOfWeek.values()
        // Order `daysOfWeek` array so that firstDayOfWeek is at index 0.
        // Only necessary if firstDayOfWeek != DayOfWeek.MONDAY which has ordinal 0.
        val firstDayOfWeek = DayOfWeek.MONDAY
        val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
        val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
        return rhs + lhs
    }

    /**
     * Opens the events popup for date when the visible month has events on that day. A null date,
     * no visible month, no matching day or an empty event list does nothing. The day is matched by
     * day of month within currentlyVisibleMonthEvent only.
     */
    fun updateAdapterForDate(date: LocalDate?) {
        var listEvent: List<EventList>? = null
        currentlyVisibleMonthEvent?.let { itmonthWiseEvent ->
            date?.let {
                for (i in itmonthWiseEvent.dayWiseEvent.indices) {
                    if ((it.dayOfMonth) == getDay(itmonthWiseEvent.dayWiseEvent[i].date)) {
                        listEvent = itmonthWiseEvent.dayWiseEvent[i].eventList
                        break
                    }
                }
                listEvent?.let { listEvent ->
                    if (listEvent.isNotEmpty()) {
                        this.listEvent = listEvent
                        // Builds the popup's date label from the day number and the first three
                        // letters of the month name, so the 9th of a month formatted as September
                        // gives "9" and "Sep".
                        val finalDate= it.dayOfMonth.toString() to monthTitleFormatter.format(it.month).take(3)
                        // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, and
                        // getPopUpPosition maps each of these to a side.
                        when(getPopUpPosition(it.dayOfWeek.value)){
                            SLIDING.LEFT -> landscapePopUp(SLIDING.LEFT, finalDate)
                            SLIDING.RIGHT -> landscapePopUp(SLIDING.RIGHT, finalDate)
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts whole months from the current month to the month of the last entry's first day,
     * reading dayWiseEvent[0]. The result is negative when that month is already past, which puts
     * the calendar end before the current month.
     */
    private fun getDiffCurrMonthAndLastMonth(listMonthWiseEvent: MutableList<MonthWiseEvent>): Long {
        if (listMonthWiseEvent.isEmpty()) return 0
        val lastMonthAndYear =
            getMonthAndYear(listMonthWiseEvent[listMonthWiseEvent.size - 1].dayWiseEvent[0].date)
        return (((lastMonthAndYear.second - YearMonth.now().year) * 12) + (lastMonthAndYear.first - DateTimeFormatter.ofPattern(
                "MM"
            ).format(YearMonth.now().month).toInt())).toLong()
    }


    /**
     * Counts whole months back from now to the month of the first entry's first day. The result is
     * negative when the first entry lies in the future, which starts the calendar after the
     * current month.
     */
    private fun getDiffCurrMonthAndPastMonth(listMonthWiseEvent: MutableList<MonthWiseEvent>): Long {
        if (listMonthWiseEvent.isEmpty()) return 0
        val lastMonthAndYear =
            getMonthAndYear(listMonthWiseEvent[0].dayWiseEvent[0].date)
        return (((YearMonth.now().year - lastMonthAndYear.second) * 12) + (DateTimeFormatter.ofPattern(
            "MM"
        ).format(YearMonth.now().month).toInt()) - lastMonthAndYear.first).toLong()
    }

    /**
     * Turns "MMMM yyyy" text into the first day of that month: the parsed Date is formatted into
     * the timestamp pattern, and that text is parsed with the threeten parser. Only a
     * ParseException from the first parse is caught, and it yields today.
     */
    private fun getDate(dateInUTC: String): LocalDate {
        var localDate = LocalDate.now()
        localDate = try {
            val utcFormatter = SimpleDateFormat("MMMM yyyy", getLocale(AndroidApplication.applicationContext()))
            val gpsDate = utcFormatter.parse(dateInUTC)
            val localFormatter = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                getLocale(AndroidApplication.applicationContext())
            )
            val date = localFormatter.format(gpsDate)

            LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
                .apply { MooLog.d("DATELOG",this.toString()) }
        } catch (error: ParseException) {
            LocalDate.now()
        }
        return localDate
    }

    /**
     * Returns (month, year) of a timestamp in the "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" shape. The Z is a
     * quoted literal, so the time is read in the device's default time zone with no offset
     * applied; a date part with month 07 gives first = 7. Input in any other shape throws
     * ParseException.
     */
    private fun getMonthAndYear(dateInUTC: String): Pair<Int, Int> {
        val sdfUTC = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        val date: Date = sdfUTC.parse(dateInUTC)
        val sdfLocal = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        // Formatting and re-parsing with the same pattern gives back the same instant, so the
        // month and year are simply read in the default zone.
        val dateLocal: Date = sdfLocal.parse(sdfLocal.format(date)!!)!!
        return Pair(
            DateFormat.format("MM", dateLocal).toString().toInt(),
            DateFormat.format("yyyy", dateLocal).toString().toInt()
        )
    }

    /**
     * Sets currentlyVisibleMonthEvent to the first entry whose first day falls in year and mon, or
     * to null when none does, which leaves that month's days without markers. The "MM" pattern
     * turns mon into its number, so JULY gives 7 for the comparison.
     */
    fun getMonthWiseEvent(year: Int, mon: Month, month: MutableList<MonthWiseEvent>){
        val listCurrentMonthWiseEvent = arrayListOf<MonthWiseEvent>()
        var monthEvent: MonthWiseEvent? = null
        val monthValue = DateTimeFormatter.ofPattern(
            "MM"
        ).format(mon).toString().toInt()

        for (i in month.indices) {
            val monthAndYear = getMonthAndYear(month[i].dayWiseEvent[0].date)
            if (monthValue == monthAndYear.first && year == monthAndYear.second) {
                listCurrentMonthWiseEvent.add(month[i])
                monthEvent = month[i]
                break
            }
        }
        currentlyVisibleMonthEvent = monthEvent
    }

    /**
     * Day of month, from 1 to 31, of a timestamp in the same shape as getMonthAndYear, read in the
     * default time zone. The round trip through "yyyy-MM-dd" drops the time of day before the day
     * is read.
     */
    private fun getDay(dateInUTC: String): Int {
        val sdfUTC = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        val date: Date = sdfUTC.parse(dateInUTC)
        val sdfLocal = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val dateLocal: Date = sdfLocal.parse(sdfLocal.format(date)!!)!!
        return DateFormat.format("dd", dateLocal).toString().toInt()
    }


    /**
     * Shows the menu of calendar types over data. The adapter reads the fragment's TITLE key, so
     * that key must equal the "title" key used to fill data for the rows to show text.
     */
    private fun showListMenu(anchor: View) {
        val popupWindow = ListPopupWindow(context)
        val cat = SimpleAdapter(
            context,
            data,
            R.layout.popup_cell_layout, arrayOf(academicListFragment.TITLE),
            intArrayOf(
                com.melralor.academiccalendar.R.id.select_text,
            )
        )
        // The binder only applies the day text style and returns false, so SimpleAdapter still
        // sets the row text itself.
        cat.setViewBinder { view, _, _ ->
            view?.let {
                when(it.id){
                    R.id.select_text -> theme.getStyle("academiccalendar_list_landscapeCalDay")?.let { style ->
                        (it as MooText).setStyle(style)
                    }
                    else -> Unit
                }
            }
            false
        }
        popupWindow.setAnchorView(anchor)
        popupWindow.setAdapter(cat)
        popupWindow.width = 400
        popupWindow.horizontalOffset = -400

        popupWindow.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                view: AdapterView<*>?,
                view1: View?,
                position: Int,
                l: Long
            ) {
                if (position != 999) {
                    // Switching type makes the tapped index the current tab, saves its title on
                    // the fragment, and reloads that type's months through the fragment's
                    // getFilteredData before the calendar is rebuilt.
                    currCalenderType = position
                    val tabSelect = data[position][TITLE].toString()
                    calendarType.text = tabSelect
                    academicListFragment.tabSelect = tabSelect
                    listMonthWiseEvent = academicListFragment.getFilteredData(data[position][TITLE].toString(),getCurrentTabData(data[position][TITLE].toString()))
                    // Unlike loadData, an empty type here hides the filter icon with GONE, which
                    // also frees its layout space.
                    if (listMonthWiseEvent.size == 0) {
                        filterIcon.visibility = View.GONE
                        filterClick.isClickable = false
                    } else {
                        filterIcon.visibility = View.VISIBLE
                        filterClick.isClickable = true
                    }
                    setUpCalendar()
                    // This runs after the rebuild, so the icon shows whether the new tab has a
                    // filter applied.
                    manageFilterTabSelection(academicListFragment.tabSelect)
                }

                // The menu closes on every item tap.
                popupWindow.dismiss()
            }
        })
        popupWindow.show()
    }

    /**
     * Groups the tapped day's events by category id for the popup adapter. Events with no category
     * or no id fall into one shared group, and an empty list gives an empty map.
     */
    private fun getData_2(): Map<String, List<EventList>> = if (listEvent.isEmpty()) mapOf()
    else listEvent.groupBy {
        it.category?.categoryId ?: ""
    }

    /**
     * Thursday to Saturday (4 to 6) choose the LEFT panel; Monday to Wednesday and Sunday choose
     * RIGHT, so a Friday (5) gives LEFT and a Sunday (7) gives RIGHT. The result is also stored in
     * position.
     */
    private fun getPopUpPosition(day: Int): SLIDING {
        when (day) {
            1, 2 -> {
                position = SLIDING.RIGHT        //Monday,Tuesday
            }
            3 -> {
                position = SLIDING.RIGHT        //Wednesday
            }
            4, 5, 6 -> {
                position = SLIDING.LEFT        //Thursday,Friday,Saturday
            }
            7 -> {
                position = SLIDING.RIGHT        //Sunday
            }
        }
        return position
    }

    /**
     * While a popup is showing, that same window is returned unchanged, so a second tap cannot
     * stack windows. Otherwise it builds a full-screen window holding both panels, fills both with
     * the same date and events, and makes only the panel for showPosition visible.
     */
    private fun landscapePopUp(showPosition: SLIDING, date: Pair<String, String>): PopupWindow {
        if (this.popupLeftWindow != null && this.popupLeftWindow?.isShowing == true) {
            return popupLeftWindow!!
        }
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        //Inflate the custom layout/view
        val customView = inflater.inflate(R.layout.landscape_pop_up, null)
        this.popupLeftWindow = PopupWindow(
            customView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val parentRelativeLayout = customView.findViewById<ConstraintLayout>(R.id.parent_relativeLayout)
        val closeRightLayout = customView.findViewById<LinearLayout>(R.id.close_right_layout)
        val closeLeftLayout = customView.findViewById<LinearLayout>(R.id.close_left_layout)
        val linearLayoutLeft = customView.findViewById<LinearLayout>(R.id.left_linearLayout)
        val linearLayoutRight = customView.findViewById<LinearLayout>(R.id.right_linearLayout)
        val apCloseLeft =customView.findViewById<MooImage>(R.id.left_close)
        val apCloseRight =customView.findViewById<MooImage>(R.id.right_close)
        val dateBgLeft = customView.findViewById<CardView>(R.id.cardView1)
        val leftDay = customView.findViewById<MooText>(R.id.left_current_day)
        val leftMonth = customView.findViewById<MooText>(R.id.left_current_month)
        val dateBgRight = customView.findViewById<CardView>(R.id.cardView2)
        val rightDay = customView.findViewById<MooText>(R.id.current_day)
        val rightMonth = customView.findViewById<MooText>(R.id.current_month)
        rightDay.text = date.first
        rightMonth.text = date.second
        leftDay.text = date.first
        leftMonth.text = date.second
        theme.getStyle("academiccalendar_list_popupDateBgView")?.let {
            dateBgLeft.setCardBackgroundColor(it.backgroundColor ?:0)
            dateBgRight.setCardBackgroundColor(it.backgroundColor ?:0)
        }
        theme.getStyle("academiccalendar_list_landscapePopupBg")?.let { style ->
            style.backgroundColor?.let {
                parentRelativeLayout.setBackgroundColor(addAlpha(it, style.backgroundOpacity))
            }
        }
        theme.getStyle("academiccalendar_list_popupDateLabel")?.let {
            rightDay.setStyle(it)
            leftDay.setStyle(it)
        }
        theme.getStyle("academiccalendar_list_popupMonthLabel")?.let {
            rightMonth.setStyle(it)
            leftMonth.setStyle(it)
        }
        val recyclerViewLeft =
            customView.findViewById<RecyclerView>(R.id.left_recyclerView)
        val recyclerViewRight =
            customView.findViewById<RecyclerView>(R.id.right_recyclerView)
        recyclerViewLeft.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerViewRight.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // A new adapter is created for each popup and shared by both lists; it is loaded from
        // getData_2, so listEvent must be set before this call, as updateAdapterForDate does.
        adapter = SlidingPannelParentAdapter(context,academicListFragment)
        recyclerViewLeft.adapter = adapter
        recyclerViewRight.adapter = adapter
        adapter?.loadItems(getData_2())
        adapter?.notifyDataSetChanged()
        val displayMetrics = DisplayMetrics()
        val windowManager =
            (context as Activity).windowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val displayWidth = displayMetrics.widthPixels
        // Each panel takes half the screen width; the rest of the window is parentRelativeLayout,
        // whose tap closes the popup.
        linearLayoutLeft.layoutParams.width = displayWidth / 2
        linearLayoutRight.layoutParams.width = displayWidth / 2
        val closeIcon =academicListFragment.getImage("close")
        if(closeIcon !=0){
            apCloseLeft.setImage(closeIcon)
            apCloseRight.setImage(closeIcon)
        }

        // Every close path also clears selectedDate, so later binds no longer highlight that day.
        parentRelativeLayout.setOnClickListener {
            selectedDate = null
            this.popupLeftWindow!!.dismiss()
        }
        closeLeftLayout.setOnClickListener {
            selectedDate = null
            this.popupLeftWindow!!.dismiss()
        }
        closeRightLayout.setOnClickListener {
            selectedDate = null
            this.popupLeftWindow!!.dismiss()
        }
        theme.getStyle("academiccalendar_list_popupTableWrapperViewBg")?.let { style ->
            style.backgroundColor?.let {
                closeLeftLayout.setBackgroundColor(it)
                closeRightLayout.setBackgroundColor(it)
                linearLayoutRight.setBackgroundColor(it)
                linearLayoutLeft.setBackgroundColor(it)
            }
        }
        // Both panels start hidden so only the chosen side shows. Either way the window is placed
        // at the origin, because it fills the whole screen.
        linearLayoutLeft.visibility = View.GONE
        linearLayoutRight.visibility = View.GONE
        when (showPosition) {
            SLIDING.RIGHT -> {
                linearLayoutRight.visibility = View.VISIBLE
                this.popupLeftWindow!!.showAtLocation(
                    parent, Gravity.NO_GRAVITY, 0, 0
                )
            }
            SLIDING.LEFT -> {
                linearLayoutLeft.visibility = View.VISIBLE
                this.popupLeftWindow!!.showAtLocation(
                    parent, Gravity.NO_GRAVITY, 0, 0
                )
            }
        }
        return this.popupLeftWindow!!
    }

    /**
     * Each style is optional; a missing key leaves that view with its layout defaults.
     */
    private fun applyTheme() {
        theme.getStyle("academiccalendar_list_landscapeTitle")?.let {
            title.setStyle(it)
        }
        theme.getStyle("academiccalendar_list_landscapeMonthTitle")?.let {
            monthTitle.setStyle(it)
        }
        theme.getStyle("academiccalendar_list_landscapeSeparator")?.let {
            monthSeparator.setStyle(it)
        }
        theme.getStyle("academiccalendar_list_landscapeCalenderType")?.let {
            calendarType.setStyle(it)
        }
    }

    /**
     * Holder for a month header; the tag on its legendLayout records the bound month and marks the
     * container as already set up.
     */
    class MonthViewContainer(view: View) : ViewContainer(view) {
        var legendLayout: LinearLayout = view.findViewById(R.id.legendLayout)
    }

    /**
     * Applies a filter result: it replaces the month list, rebuilds the calendar range and
     * binders, closes the filter panel and updates the filter icon.
     */
    fun refreshViewWithFilteredData(filteredData: List<MonthWiseEvent>) {
        listMonthWiseEvent = filteredData.toMutableList()
        setUpCalendar()
        filterLayout.visibility = View.GONE
        manageFilterTabSelection(academicListFragment.tabSelect)
    }


    /**
     * The coloured filter icon marks a tab whose filter data says a filter is applied; a missing
     * entry counts as no filter.
     */
    private fun manageFilterTabSelection(tab:String){
        if(academicListFragment.viewModel.getFilterData(tab)?.isFilterApplied == true){
            filterIcon.setImage(academicListFragment.getImage("filtercoloricon"))
        }else{
            filterIcon.setImage(academicListFragment.getImage("filtericon"))
        }
    }
    /**
     * Lets back press close an open filter panel first. It returns true when it hid the panel, and
     * false when there was nothing to close, so the caller handles back itself.
     */
    fun dismissFilterOnBackPress(): Boolean {
        return if(filterLayout.visibility == View.VISIBLE){
            filterLayout.visibility = View.GONE
            true
        }else{
            false
        }
    }

}
