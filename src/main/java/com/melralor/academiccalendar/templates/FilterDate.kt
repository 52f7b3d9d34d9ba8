/*
 * Builds the Date filter section. It holds four options, each pairing a label from the fragment's
 * getString with the name of a DateFilter constant. Because of that pairing, an option's value
 * converts back with DateFilter.valueOf.
 */
package com.melralor.academiccalendar.templates

import com.melralor.academiccalendar.templates.list.ui.AcademicListFragment
import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterItem

import java.util.ArrayList

object FilterDate {

    enum class DateFilter {
        ANYTIME, TODAY, THISWEEK, THISMONTH
    }

    /**
     * List order sets option order: anytime, today, this week, this month.
     */
    fun getFilterDateData(academicListFragment: AcademicListFragment): FilterData {
        val list = ArrayList<FilterItem>()
        list.add(FilterItem(academicListFragment.getString("anyTime"), DateFilter.ANYTIME.name))
        list.add(FilterItem(academicListFragment.getString("today"), DateFilter.TODAY.name))
        list.add(FilterItem(academicListFragment.getString("thisWeek"), DateFilter.THISWEEK.name))
        list.add(FilterItem(academicListFragment.getString("thisMonth"), DateFilter.THISMONTH.name))
        return FilterData(academicListFragment.getString("Date"), list)
    }

}
