/*
 * Applies the category selection from the filter panel to one academic calendar tab's
 * month-grouped events, and drives that panel. showFilter stores the tab, the panel and the tab's
 * events, then opens the panel with this object as its callback. When the panel calls
 * filterAction, the selection is saved per tab in the view model and a refiltered list goes back
 * to the fragment. loadData and getFilteredData both drop months with no days. If the view model
 * holds a saved selection for the tab, they also keep only events whose category id was selected.
 * showFilter must run before filterAction or filterClickOutside, because those read the lateinit
 * fields it sets.
 */
package com.melralor.academiccalendar.templates.list.ui.filter

import android.content.Context
import android.view.View
import com.melralor.academiccalendar.module.data.DateWiseEvent
import com.melralor.academiccalendar.module.data.EventList
import com.melralor.academiccalendar.module.data.MonthWiseEvent
import com.melralor.academiccalendar.module.ui.AcademicCalendarViewModel
import com.melralor.academiccalendar.templates.list.ui.AcademicListFragment
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.ui.components.filter.FilterViewCommunication
import com.melralor.core.utils.getLocale
import com.melralor.core.utils.getStringToDate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class FilterLogic(val academicListFragment: AcademicListFragment) : FilterViewCommunication {

    /**
     * Tab key set by showFilter; filterAction uses it to save and re-read that tab's selection.
     */
    private lateinit var tab: String

    /**
     * Unfiltered events of the tab last opened in the panel. filterAction refilters from this list
     * rather than from the previous result, so widening a selection brings hidden events back.
     */
    private lateinit var currentTabListMonthWiseEvent: List<MonthWiseEvent>

    private lateinit var filterLayout: FilterLayout

    /**
     * Gives the same result as getFilteredData, but takes the tab key and events from the pair, so
     * it does not depend on showFilter having run.
     */
    fun loadData(
        viewModel: AcademicCalendarViewModel,
        tabData: Pair<String, List<MonthWiseEvent>>,
    ): MutableList<MonthWiseEvent> {
        // Null means no selection was saved for this tab, so only empty months are removed and no
        // category filter is applied.
        val mutableData = viewModel.getFilterData(tabData.first)
        if (mutableData != null) {
            return getFilterData(mutableData, manageEmptyEventMonth(tabData.second))
        } else {
            return manageEmptyEventMonth(tabData.second)
        }
    }

    /**
     * Gathers the selected ids from every filter section, then keeps only events in those
     * categories. If no id is selected, the list passes through apart from regrouping by month.
     */
    private fun getFilterData(
        data: FilterMutableData,
        mainList: List<MonthWiseEvent>,
    ): MutableList<MonthWiseEvent> {
        val storedPair: Pair<List<String>, String> = getSelected(data)
        return getCategoryFilteredList(storedPair.first, mainList)
    }

    /**
     * Looks at the first entry whose label equals the current month formatted as "MMMM yyyy" in
     * UTC. It keeps only those of its days whose UTC month number equals the device calendar's
     * month. Days held by any other entry are ignored, and the result has at most one entry.
     */
    private fun getFilteredListByThisMonth(mainList: List<MonthWiseEvent>): List<MonthWiseEvent> {
        val currentMonthCount = getCurrentMonth()

        val eventsList = ArrayList<MonthWiseEvent>()
        val dayWiseEventList = ArrayList<DateWiseEvent>()

        val monthGroups =
            mainList.groupBy { it.month == getCustomDate(Date(), "MMMM yyyy") }

        monthGroups.forEach { (isCurrentMonth, monthWiseEvents) ->
            if (isCurrentMonth) {
                val dateGroups =
                    monthWiseEvents[0].dayWiseEvent.groupBy {
                        // Days are grouped by their timestamp re-rendered in the same pattern, so
                        // days with identical instants land in one group.
                        getCustomDate1(it.date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    }

                dateGroups.forEach { (date, dateWiseEvents) ->
                    val curMonth: String? = getStringToDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")?.let {
                        getCustomDate1(
                            getCustomDate(it, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
                            "MM"
                        )
                    }
                    if (curMonth != null && curMonth.toInt() == currentMonthCount) {
                        dayWiseEventList.addAll(dateWiseEvents)
                    }
                }

                // All matching days go into a single entry for the current month, even when none
                // matched.
                eventsList.add(
                    MonthWiseEvent(
                        month = monthWiseEvents[0].month,
                        isExpand = monthWiseEvents[0].isExpand,
                        dayWiseEvent = dayWiseEventList
                    )
                )
            }
        }
        return eventsList
    }

    /**
     * Regroups entries by month label. groupBy keeps labels in first-seen order, so entries
     * sharing a label become adjacent without being combined: labels [A, B, A] come out as [A, A,
     * B].
     */
    private fun mergeData(list: List<MonthWiseEvent>): MutableList<MonthWiseEvent> {
        val uniqueMonthWiseEvent = ArrayList<MonthWiseEvent>()
        val tempData = ArrayList<MonthWiseEvent>()

        list.groupBy { it.month }.forEach { group ->
            var tempGroup = ArrayList<MonthWiseEvent>()

            group.value.forEach { monthsData ->
                if (monthsData.month == group.key) {
                    tempGroup.add(monthsData)
                }
            }
            tempData.addAll(tempGroup)
        }
        uniqueMonthWiseEvent.addAll(tempData)

        return uniqueMonthWiseEvent
    }

    /**
     * Follows the same flow as the month filter, but compares each day's "w" week-of-year in UTC
     * with the device calendar's WEEK_OF_YEAR. Only days inside the current month's entry are
     * examined, so a week spanning two months contributes only its current-month days.
     */
    private fun getFilteredListByThisWeek(mainList: List<MonthWiseEvent>): List<MonthWiseEvent> {
        val currentWeekCount = getCurrentWeekCount()

        val eventsList = ArrayList<MonthWiseEvent>()
        val dayWiseEventList = ArrayList<DateWiseEvent>()

        val monthGroups =
            mainList.groupBy { it.month == getCustomDate(Date(), "MMMM yyyy") }

        monthGroups.forEach { (isCurrentMonth, monthWiseEvents) ->
            if (isCurrentMonth) {
                val dateGroups =
                    monthWiseEvents[0].dayWiseEvent.groupBy {
                        getCustomDate1(it.date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    }

                dateGroups.forEach { (date, dateWiseEvents) ->
                    val weekCount: String? = getStringToDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")?.let {
                        getCustomDate1(
                            getCustomDate(it, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
                            "w"
                        )
                    }
                    // Both week numbers follow the default locale's week rules. The day's number
                    // is computed in UTC, while the current one uses the device zone.
                    if (weekCount != null && weekCount.toInt() == currentWeekCount) {
                        dayWiseEventList.addAll(dateWiseEvents)
                    }
                }

                eventsList.add(
                    MonthWiseEvent(
                        month = monthWiseEvents[0].month,
                        isExpand = monthWiseEvents[0].isExpand,
                        dayWiseEvent = dayWiseEventList
                    )
                )
            }
        }
        return eventsList
    }

    /**
     * Re-renders a UTC timestamp string in outputFormat, parsing and formatting in UTC so calendar
     * fields are not shifted by the device zone. parse throws ParseException when the input does
     * not match the pattern.
     */
    private fun getCustomDate1(dateInUTC: String, outputFormat: String): String {
        val inputFormatter = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            Locale.getDefault()
        )
        inputFormatter.timeZone = TimeZone.getTimeZone("UTC")
        val dateInCustom: Date = inputFormatter.parse(dateInUTC)
        val outputFormatter = SimpleDateFormat(
            outputFormat, Locale
                .getDefault()
        )
        outputFormatter.timeZone = TimeZone.getTimeZone("UTC")
        return outputFormatter.format(dateInCustom)
    }

    /**
     * For each month, splits its days by whether they fall on today and emits a new month entry
     * holding only today's days. Months with no such day are left out.
     */
    private fun getFilterByToday(mainList: List<MonthWiseEvent>): List<MonthWiseEvent> {
        val eventsList = ArrayList<MonthWiseEvent>()

        mainList.forEach { monthWiseEvent ->
            monthWiseEvent.dayWiseEvent.groupBy {
                // Now is first rendered as a UTC timestamp string, so both sides go through the
                // same parsing inside isToday.
                isToday(
                    getCustomDate(Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
                    it.date
                )
            }.forEach { (isEqual, dateWiseEvents) ->
                if (isEqual) {
                    eventsList.add(
                        MonthWiseEvent(
                            monthWiseEvent.month,
                            dateWiseEvents,
                            monthWiseEvent.isExpand
                        )
                    )
                }
            }

        }
        return eventsList
    }

    /**
     * Keeps months whose day list is non-empty, in their original order. The result is a new list,
     * so callers can mutate it without touching the input.
     */
    private fun manageEmptyEventMonth(monthEventList: List<MonthWiseEvent>): MutableList<MonthWiseEvent> {
        val filteredData = ArrayList<MonthWiseEvent>()
        monthEventList.forEach { monthWiseEvent ->
            if (monthWiseEvent.dayWiseEvent.isNotEmpty()) {
                filteredData.add(monthWiseEvent)
            }
        }
        return filteredData
    }

    /**
     * Parses both strings with the same timestamp pattern and reduces each to a yyyy-MM-dd string
     * in the application locale. Two different times on the same calendar day therefore compare
     * equal.
     */
    private fun isToday(currentDate: String, compareDate: String): Boolean {
        val sdf = SimpleDateFormat(
            "yyyy-MM-dd",
            (AndroidApplication.applicationContext() as Context).getLocale()
        )
        val currentDay = sdf.format(getStringToDate(currentDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
        val compareDay = sdf.format(getStringToDate(compareDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
        return currentDay.compareTo(compareDay) == 0
    }

    /**
     * Rebuilds the hierarchy, keeping only events whose category id is in catList. Days left
     * without events are dropped, and months left without days are dropped. Kept days carry over
     * their date and isToday. An event with a null category never matches. An empty catList means
     * no filtering, so the input is only regrouped by mergeData.
     */
    private fun getCategoryFilteredList(
        catList: List<String>,
        list: List<MonthWiseEvent>,
    ): MutableList<MonthWiseEvent> {

        val filteredList = ArrayList<MonthWiseEvent>()
        if (catList.isNotEmpty()) {
            list.forEach { monthWiseEvent ->
                val dateWiseEventList = ArrayList<DateWiseEvent>()

                monthWiseEvent.dayWiseEvent.forEach { dateWiseEvent ->
                    val eventsList = ArrayList<EventList>()

                    dateWiseEvent.eventList.forEach { eventListItem ->
                        when (eventListItem.category?.categoryId) {
                            in catList -> {
                                eventsList.add(eventListItem)
                            }
                        }
                    }

                    if (eventsList.isNotEmpty()) {
                        dateWiseEventList.add(
                            DateWiseEvent(
                                dateWiseEvent.date, eventsList.toMutableList(),
                                dateWiseEvent.isToday
                            )
                        )
                    }

                }

                if (dateWiseEventList.size > 0) {
                    filteredList.add(
                        MonthWiseEvent(
                            monthWiseEvent.month,
                            dateWiseEventList,
                            monthWiseEvent.isExpand
                        )
                    )
                }
            }
            return mergeData(filteredList)
        }
        return mergeData(list)
    }

    /**
     * Flattens the selected ids of all sections into one list. Null data gives an empty list.
     */
    private fun getSelected(data: FilterMutableData?): Pair<List<String>, String> {
        val catListSelected = arrayListOf<String>()
        val selectedValue = ""
        data?.let {
            it.filterList.forEach { filterData ->
                catListSelected.addAll(getData(filterData.filters))
            }
        }
        return Pair(catListSelected, selectedValue)
    }

    /**
     * Adds the id of every selected item; both branches add it, so isCategory does not change the
     * outcome. Null filters give an empty list.
     */
    private fun getData(filters: List<FilterItem>?): List<String> {
        val data = ArrayList<String>()
        filters?.forEach { filterRowModel ->
            if (filterRowModel.isSelected) if (filterRowModel.isCategory) data.add(filterRowModel.id)
            else data.add(filterRowModel.id)
        }
        return data
    }

    /**
     * Formats result in UTC with the pattern passed as inputFormatter. For example, "MMMM yyyy"
     * gives the UTC month name in the default locale, which is the form month labels are compared
     * against.
     */
    private fun getCustomDate(result: Date, inputFormatter: String): String {
        var inputFormat =
            SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()
            )
        inputFormat.timeZone = TimeZone.getTimeZone("UTC")
        val outputFormat =
            SimpleDateFormat(inputFormatter, Locale.getDefault())
        outputFormat.timeZone = TimeZone.getTimeZone("UTC")

        return outputFormat.format(result)
    }

    /**
     * Week of the year in the device's default zone and locale.
     */
    private fun getCurrentWeekCount(): Int {
        val calendar: Calendar = Calendar.getInstance()
        return calendar.get(Calendar.WEEK_OF_YEAR)
    }

    /**
     * Calendar.MONTH counts from 0, so the +1 makes January 1, matching the "MM" digits parsed
     * from event dates.
     */
    private fun getCurrentMonth(): Int {
        val calendar: Calendar = Calendar.getInstance()
        return calendar.get(Calendar.MONTH) + 1
    }

    fun showFilter(tab: String, filterLayout: FilterLayout, listMonthWiseEvent: List<MonthWiseEvent>) {
        this.tab = tab
        this.filterLayout = filterLayout
        currentTabListMonthWiseEvent = listMonthWiseEvent
        // A selection already saved for the tab takes priority over the fragment's default filter
        // data.
        val data = academicListFragment.viewModel.getFilterData(tab) ?: academicListFragment.filterMutableData
        // The panel stays visible until filterClickOutside hides it.
        filterLayout.visibility = View.VISIBLE
        filterLayout.setUpFilterView(
            data,
            academicListFragment.templateController.moduleController.moduleId,
            academicListFragment.templateId,
            academicListFragment.getString("clearFilter"),
            academicListFragment.getString("filterTitle"),
            academicListFragment.getString("applyFilter"),
            academicListFragment.getImage("tickicon"),
            this
        )
    }

    override fun filterAction(isClear: Boolean, data: FilterMutableData) {
        MooLog.d("TAG", data.toString())
        // Saving must come before refiltering, because getFilteredData reads the selection back
        // from the view model.
        academicListFragment.viewModel.saveFilterData(tab, data)
        academicListFragment.setFilteredData(getFilteredData(tab, currentTabListMonthWiseEvent.toMutableList()))
    }

    override fun filterClickOutside() {
        filterLayout.visibility = View.GONE
    }

    /**
     * Filters a tab's events with whatever selection is currently saved for that tab, or only
     * removes empty months if none is saved.
     */
    fun getFilteredData(tab: String, currentTabData: List<MonthWiseEvent>): MutableList<MonthWiseEvent> {
        val mutableData = academicListFragment.viewModel.getFilterData(tab)
        if (mutableData != null) {
            return getFilterData(mutableData, manageEmptyEventMonth(currentTabData))
        } else {
            return manageEmptyEventMonth(currentTabData)
        }
    }
}
