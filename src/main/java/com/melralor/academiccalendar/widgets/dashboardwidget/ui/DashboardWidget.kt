/*
 * Builds a dashboard widget that shows each academic calendar type as a page in a horizontal list,
 * one row of seven days for the current week. Getting the view inflates the layout, wires the list
 * and page indicator, shows a fetching state and asks the controller to sync, passing the widget
 * itself. Results come back through the pass overrides: failures and retries update both the
 * template and the host. Data is rebuilt onto the current week and loaded into the adapter. Setup
 * must run before data arrives, because groupMain uses the lateinit adapter.
 */
package com.melralor.academiccalendar.widgets.dashboardwidget.ui

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.academiccalendar.R
import com.melralor.academiccalendar.module.data.AcademicData
import com.melralor.academiccalendar.module.data.CalendarType
import com.melralor.academiccalendar.module.data.DateWiseEvent
import com.melralor.academiccalendar.module.data.EventList
import com.melralor.academiccalendar.module.data.PlottingMatrix
import com.melralor.academiccalendar.module.interfaces.WidgetRepositoryCommunication
import com.melralor.academiccalendar.widgets.AcademicCalendarWidgetClick
import com.melralor.academiccalendar.widgets.AcademicWidgetUiToControllerContract
import com.melralor.academiccalendar.widgets.dashboardwidget.DashboardWidgetController
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.core.utils.getLocale
import com.melralor.core.utils.getStringToDate
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

/**
 * goToTheList casts the controller to DashboardWidgetController, so any other implementation of
 * the contract throws ClassCastException there.
 */
class DashboardWidget(private val controller: AcademicWidgetUiToControllerContract, widgetController: MooWidgetController) : MooWidget(
    widgetController
), HostToWidget, WidgetRepositoryCommunication, AcademicCalendarWidgetClick {

    private val layoutId = R.layout.dashboard_widget_view
    private lateinit var recyclerView: RecyclerView
    lateinit var adapter: DashboardParentWidgetAdapter
    lateinit var conntext: Context
    private lateinit var paginationLayout: PaginationLayout
    private lateinit var parent: LinearLayout
    private lateinit var widgetView: View
    /**
     * Lazy, so the template is built with viewResources on first use rather than at construction.
     */
    private val widgetTemplate: WidgetTemplate by lazy { WidgetTemplate(viewResources) }



    override fun onPause() {
        // The qualified super call runs HostToWidget's default implementation.
        super<HostToWidget>.onPause()

    }

    override fun onResume() {
        super<HostToWidget>.onResume()
    }


    /**
     * Order matters: widgetView must already be set, paginationLayout must be found before
     * applyTheme styles it, and the adapter must exist before getData can lead to groupMain.
     */
    private fun onCreateView(context: Context) {
        conntext = context
        widgetTemplate.setTitleToWidget(moduleName)
        recyclerView = widgetView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = DashboardParentWidgetAdapter(context, this, academicCalendarWidgetClick = this)
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        setImageToWidgetState()
        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)
        parent = widgetView.findViewById(R.id.parent)

        // Links the list's scrolling to the indicator; the instance is not kept in a field.
        PageController(recyclerView, paginationLayout)

        widgetTemplate.setState(State.FETCHING)
        applyTheme()
        getData()
    }

    override fun getWidgetView(context: Context): View {

        // onCreateView runs only when inflate reports true; otherwise the view already held by the
        // template is returned, and the !! below throws if it is null.
        if (widgetTemplate.inflate(context, layoutId)) {
            widgetTemplate.view?.let { widgetView = it }
            onCreateView(context)
        }
        return widgetTemplate.view!!
    }

    override fun goToTheList(type: String) {
        (controller as DashboardWidgetController).goToTheList(type)
    }


    override fun refresh() {
        // Passes forceUpdate true to the controller, unlike the first load.
        getData(true)
    }

    private fun getData(forceUpdate: Boolean = false) {
        controller.syncDashboardAcademicWidget(this, forceUpdate)
    }

    override fun passWidgetFailure(error: Exception) {
        // The error is shown in the widget and also reported to the host.
        widgetTemplate.setState(State.ERROR, exception = error)
        host?.setState(this, State.ERROR, error)
    }

    override fun passWidgetRetry() {
        widgetTemplate.setState(State.RETRY)
        host?.setState(this, State.RETRY)

    }

    override fun passDataToAcademicWidget(data: AcademicData) {
        groupMain(data.plotingMatrix, "MMMM yyyy")
    }

    private fun setImageToWidgetState() {
        // The same placeholder image serves the fetching, retry and empty states.
        widgetTemplate.stateLayout.fetchingImage = this.getImage("gif_placeholder")
        widgetTemplate.stateLayout.retryImage    = this.getImage("gif_placeholder")
        widgetTemplate.stateLayout.emptyImage    = this.getImage("gif_placeholder")

    }

    private fun applyTheme() {
        this.theme.getStyle("slider_circle")?.let {
            paginationLayout.setStyle(it)
        }

    }

    /*
    * Replaces each calendar type's events with the current week's days and loads them into the adapter
    * */
    private fun groupMain(data: PlottingMatrix?, monthFormater: String) {
        val map = HashMap<String, Any>()
        // On null data nothing changes, so the widget keeps whatever state it last showed.
        if (data != null) {
            // Replaces elements by index without changing the list's size, so iterating while
            // assigning is fine.
            data.calendarType.forEachIndexed { index, calendarType ->
                data.calendarType[index] =
                    CalendarType(calendarType.calendarTitle, getDayWiseEvent(calendarType.list),calendarType.monthEventList)
            }
            // The month label comes from the current time, formatted in the device time zone.
            adapter.loadItems(data.calendarType,Date().getCustomDate(monthFormater))
            adapter.notifyDataSetChanged()
            host?.setState(this, State.DONE)
        }
    }


    /*
     *  Places the event list of each date onto the matching day of the current week
     * */

    private fun getDayWiseEvent(list: List<DateWiseEvent>): List<DateWiseEvent> {
        val dateList = getCurrentWeekDays()
        list.forEach { wEvent ->
            val customDate = wEvent.date.getCustomDate1()
            // Events dated outside the current week match nothing and are dropped. If two events
            // share a day, the later one in the list overwrites the earlier one's events.
            dateList.forEachIndexed { index, dateWiseEvent ->
                if (dateWiseEvent.date.getCustomDate1() == customDate) {
                    // Keeps the week's own date string and isToday flag and takes only the event
                    // list.
                    dateList[index] = DateWiseEvent(dateWiseEvent.date, wEvent.eventList,dateWiseEvent.isToday )
                }
            }
        }
        return dateList
    }

    private fun getCurrentWeekDays(): MutableList<DateWiseEvent> {
        val dateList = ArrayList<DateWiseEvent>()
        // The app locale decides firstDayOfWeek, which can be Sunday or Monday.
        val c = Calendar.getInstance(AndroidApplication.applicationContext().getLocale())
        // No zone is set, so dates are written in the device default zone, with the Z written as
        // literal text.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", AndroidApplication.applicationContext().getLocale())
        val firstDayOfWeek = c.firstDayOfWeek
        val date = arrayOfNulls<String>(7)
        val currentDay = c.get(Calendar.DAY_OF_WEEK)
        // Days elapsed since the locale's first day of the week
        c.add(Calendar.DATE, -((currentDay - firstDayOfWeek + 7) % 7))
        // Seven passes, each storing the current date and then moving forward one day.
        for (d in date.indices) {
            date[d] = sdf.format(c.time)
            c.add(Calendar.DATE, 1)
            dateList.add(
                DateWiseEvent(
                    date[d].toString(), mutableListOf<EventList>(
                      ),

                    isToday(Date().getCustomDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), date[d].toString())
                )
            )
        }
        return dateList
    }

    /**
     * Compares only the yyyy-MM-dd parts, so any two times on the same day count as today.
     */
    private fun isToday(currentDate: String, compareDate: String): Boolean {
        val format = SimpleDateFormat("yyyy-MM-dd", AndroidApplication.applicationContext().getLocale())
        val s = format.format(currentDate.getStringToDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
        val s1 = format.format(compareDate.getStringToDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
        return s.compareTo(s1) == 0
    }

    /**
     * Formats the receiver with the given pattern in the device zone and default locale.
     */
    private fun Date.getCustomDate(inputFormatter: String): String {

        val inputFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        inputFormat.timeZone = TimeZone.getTimeZone("UTC")

        val outputFormat = SimpleDateFormat(inputFormatter, Locale.getDefault())
        outputFormat.timeZone = TimeZone.getDefault()
        return outputFormat.format(this)
    }




}


 /**
  * Parses the text with UTC as the zone and formats it in UTC, so it returns the date part
  * unchanged. SimpleDateFormat.parse throws ParseException if the start of the text does not fit
  * the pattern.
  */
 private fun String.getCustomDate1(outputFormat: String = "yyyy-MM-dd"): String {
    val inputFormat =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
    inputFormat.timeZone = TimeZone.getTimeZone("UTC")
    val inputDate = inputFormat.parse(this)


    val outputFormat = SimpleDateFormat(outputFormat, Locale.getDefault())
    outputFormat.timeZone = TimeZone.getTimeZone("UTC")
    return outputFormat.format(inputDate)

}
