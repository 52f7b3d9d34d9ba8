/*
 * Turns the list API response into AcademicData: a flat event list per calendar, optional filter
 * categories, and a plotting matrix that spreads each event across every day it spans. For the
 * matrix, each event's UTC start and end are expanded into one timestamp string per day. Those day
 * entries are sorted and grouped by calendar day, and the days are then grouped by month, with the
 * current month marked expanded. All date strings share one pattern with a literal Z suffix:
 * parsing and day or month extraction read them as UTC, while getDayRange writes them in the
 * device's default time zone.
 */
package com.melralor.academiccalendar.module.data

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.utils.Mapper
import com.melralor.core.utils.getLocale
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

class AcademicListDataMapper : Mapper<ListApi.DataListZ, AcademicData>() {
    override fun mapFrom(from: ListApi.DataListZ): AcademicData {
        return AcademicData(
            mapAcademicCalendarEvent(from.academicCalendarList),
            mapFilterData(from.filterData),
            mapPlotingMatrix(from.academicCalendarList)

        )
    }

    private fun mapPlotingMatrix(from: List<ListApi.AcademicCalendarListZ>): PlottingMatrix =
        PlottingMatrix(mapCalendarType(from))

    /**
     * Produces one CalendarType per input calendar, in input order; an empty input yields an empty
     * list, and a calendar with no events gets empty day and month lists.
     */
    private fun mapCalendarType(from: List<ListApi.AcademicCalendarListZ>): MutableList<CalendarType> {
        val calendarTypeList = ArrayList<CalendarType>()
        if (!from.isNullOrEmpty()) {
            from.forEach {
                val dayEventList = getDateWiseEventList(it.eventList)

                calendarTypeList.add(
                    CalendarType(
                        calendarTitle = it.title,
                        list = dayEventList,
                        monthEventList = getMonthEventList(dayEventList)
                    )
                )
            }
        }
        return calendarTypeList
    }

    private fun getMonthEventList(dayEventList: List<DateWiseEvent>): List<MonthWiseEvent> {

        // Today's month label, such as "March 2024", is built the same way as the day keys:
        // getCustomDate writes local wall-clock time, and getCustomDate1 reads and reformats it as
        // UTC, so the label is the device's local month.
        val currentDate = getCustomDate1(getCustomDate(Date()), "MMMM yyyy")
        val monthWiseEventList = ArrayList<MonthWiseEvent>()
        // mutableMapOf keeps insertion order and dayEventList arrives sorted by date, so months
        // come out chronologically; since keys are unique, at most one month matches currentDate
        // and is expanded.
        val groupByMonthDate: MutableMap<String, MutableList<DateWiseEvent>> = mutableMapOf()

        dayEventList.forEach {
            val date = getCustomDate1(it.date, "MMMM yyyy")
            val dateEventList = groupByMonthDate.getOrPut(date) { mutableListOf() }
            dateEventList.add(it)
        }
        groupByMonthDate.forEach {
            if(currentDate == it.key) {
                monthWiseEventList.add(
                    MonthWiseEvent(
                        month = it.key,
                        dayWiseEvent = it.value,
                        isExpand = true
                    )
                )
            } else {
                monthWiseEventList.add(
                    MonthWiseEvent(
                        month = it.key,
                        dayWiseEvent = it.value,
                        isExpand = false
                    )
                )
            }


        }
        return monthWiseEventList
    }

    /**
     * Keyed by eventId, each value maps a per-day timestamp string to the event; an eventId that
     * appears twice keeps only the later event's days.
     */
    private fun mapDateWiseEventList(from: List<ListApi.EventListZ>): HashMap<String, Map<String, EventList>> {
        val eventMap: HashMap<String, Map<String, EventList>> = HashMap()


        // Grouping by UTC start day only changes the order in which events are visited; every
        // event is still expanded below.
        val groupedByDate: MutableMap<String, MutableList<ListApi.EventListZ>> = mutableMapOf()
        from.forEach {
            val date = getCustomDate1(it.eventStartDate, "yyyy-MM-dd")
            val dateEventList = groupedByDate.getOrPut(date) { mutableListOf() }
            dateEventList.add(it)
        }
        if (groupedByDate.isNotEmpty()) {
            groupedByDate.forEach {
                it.value.forEach { eventZ ->
                    val days = getDayRange(
                        eventZ.eventStartDate.toDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
                        eventZ.eventEndDate.toDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    )
                    val dayEventList: HashMap<String, EventList> = HashMap()
                    days.forEach { date ->
                        dayEventList[date] = EventList(
                            eventZ.eventId,
                            eventZ.eventTitle,
                            eventZ.eventStartDate,
                            eventZ.eventDescription,
                            eventZ.descriptionWithHtml,
                            eventZ.eventEndDate,
                            Category(
                                eventZ.category?.categoryId,
                                eventZ.category?.categoryName,
                                eventZ.category?.colorCode
                            )
                        )
                    }
                    eventMap[eventZ.eventId] = dayEventList
                }


            }
        }

        return eventMap
    }

    private fun getDateWiseEventList(from: List<ListApi.EventListZ>): List<DateWiseEvent> {
        val eventMap: HashMap<String, Map<String, EventList>> = mapDateWiseEventList(from)
        val dayEventList: ArrayList<DateWiseEvent> = ArrayList()

        // Each pair is one event on one day, so an event spanning three days contributes three
        // pairs.
        val dateWiseEventList = ArrayList<DateWiseEvent1>()
        val events = ArrayList<DateWiseEvent1>()


        eventMap.forEach { event ->
            event.value.forEach {
                dateWiseEventList.add(
                    DateWiseEvent1(it.key, it.value)
                )
            }

        }
        events.addAll(dateWiseEventList)
        // The keys share a fixed-width pattern that starts with the year, so sorting the strings
        // orders them chronologically; within a day, pairs are ordered by the start time of day.
        if (dateWiseEventList.size > 1) dateWiseEventList.sortBy { it.date }


        val groupByDate: MutableMap<String, MutableList<DateWiseEvent1>> = mutableMapOf()
        dateWiseEventList.forEach {
            // Events are grouped by the calendar day of their key, which getDayRange writes in the
            // device's time zone. Because the input is already sorted, days come out in
            // chronological order.
            val date = getCustomDate1(it.date, "yyyy-MM-dd")
            val dateEventList = groupByDate.getOrPut(date) { mutableListOf() }
            dateEventList.add(it)
        }

        groupByDate.forEach {
            // The group's date ends up as the full timestamp key of its last pair, not just the
            // yyyy-MM-dd day.
            var date = ""
            val list = ArrayList<EventList>()
            it.value.forEach {
                date = it.date
                list.add(it.eventList)
            }
            dayEventList.add(
                DateWiseEvent(
                    date,
                    list
                )
            )
        }
        return dayEventList
    }

    /**
     * Returns one timestamp per day from startDate through the end of endDate's day, each at the
     * start's time of day. For example, a start at 09:00 on the 1st and an end on the 3rd, in the
     * device zone, gives the 1st, 2nd and 3rd at 09:00. If the end falls on an earlier day than
     * the start, the list is empty and the event appears on no day.
     */
    private fun getDayRange(startDate: Date, endDate: Date): List<String> {
        val cStart = GregorianCalendar()
        val cEnd = GregorianCalendar()
        val days: ArrayList<String> = ArrayList()
        cStart.time = startDate
        cEnd.time = endDate
        // The end counts as the whole of its last day, so an event ending earlier in the day than
        // it started (10:00 to 09:00 the next day) still lists that last day.
        cEnd.set(Calendar.HOUR_OF_DAY, 23)
        cEnd.set(Calendar.MINUTE, 59)
        cEnd.set(Calendar.SECOND, 59)
        cEnd.set(Calendar.MILLISECOND, 999)
        // Calendar.after and Calendar.equals return false for a Date argument, so only the cEnd
        // comparisons take effect and the loop runs while cStart is at or before cEnd.
        while (cStart.after(startDate) || cStart.equals(startDate) || cStart.before(cEnd) || cStart.equals(cEnd)) {
            val date: Date = cStart.time
            days.add(getCustomDate(date))
            cStart.add(Calendar.DATE, 1)
        }
        return days
    }

    /**
     * Writes the instant in the shared pattern using the device's default time zone, with a
     * literal Z appended.
     */
    private fun getCustomDate(result: Date): String {
        val dateFormat = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            getLocale(AndroidApplication.applicationContext())
        )
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val date = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            getLocale(AndroidApplication.applicationContext())
        ).format(result)
        return date
    }


    /**
     * A null filter block maps to null rather than to an empty FilterData.
     */
    private fun mapFilterData(from: ListApi.FilterDataZ?): FilterData? = from?.let {
        FilterData(it.title, mapFilterListItem(it.categoryList))
    }

    private fun mapFilterListItem(from: List<ListApi.FilterItemZ>): List<FilterItem> {
        val filterItemList = ArrayList<FilterItem>()
        from.forEach {
            filterItemList.add(mapFilterItem(it))
        }
        return filterItemList
    }

    /**
     * colorCode is passed as category, and the last two positional arguments are fixed at false
     * and true for every item.
     */
    private fun mapFilterItem(from: ListApi.FilterItemZ) = FilterItem(
        title = from.categoryName,
        id = from.categoryId,
        category = from.colorCode,
        false,
        true
    )

    /**
     * Event dates are copied as the raw API strings here, without the per-day expansion used for
     * the matrix.
     */
    private fun mapAcademicCalendarEvent(from: List<ListApi.AcademicCalendarListZ>): List<AcademicCalendarItem> {
        val academicCalendarItemList = ArrayList<AcademicCalendarItem>()
        if (!from.isNullOrEmpty()) {
            from.forEach {
                academicCalendarItemList.add(
                    AcademicCalendarItem(
                        title = it.title,
                        id = it.id,
                        eventList = mapEventList(it.eventList)
                    )
                )
            }
        }
        return academicCalendarItemList
    }

    private fun mapEventList(from: List<ListApi.EventListZ>): List<EventList> {
        val eventsList = ArrayList<EventList>()
        if (!from.isNullOrEmpty()) {
            from.forEach {
                eventsList.add(
                    EventList(it.eventId,
                        it.eventTitle,
                        it.eventStartDate,
                        it.eventDescription,
                        it.descriptionWithHtml,
                        it.eventEndDate,
                        Category(it.category?.categoryId,it.category?.categoryName,it.category?.colorCode)

                    )
                )
            }
        }
        return eventsList
    }

    /**
     * Parses with the given pattern as UTC; a string that does not match makes parse throw
     * ParseException.
     */
    private fun String.toDate(dateFormat: String): Date {
        val parser = SimpleDateFormat(dateFormat, getLocale(AndroidApplication.applicationContext()))
        parser.timeZone = TimeZone.getTimeZone("UTC")
        return parser.parse(this)
    }

    /**
     * Parses and formats in UTC, so the wall-clock fields pass through unchanged. For example,
     * "2024-03-05T22:30:00.000Z" with "yyyy-MM-dd" gives "2024-03-05", and with "MMMM yyyy" it
     * gives a month label whose language follows getLocale.
     */
    private fun getCustomDate1(dateInUTC: String, outputFormat: String): String {
        val inFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", getLocale(AndroidApplication.applicationContext())).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val date: Date = inFormat.parse(dateInUTC)
        val outFormat = SimpleDateFormat(outputFormat, getLocale(AndroidApplication.applicationContext())).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        return outFormat.format(date)
    }
}
