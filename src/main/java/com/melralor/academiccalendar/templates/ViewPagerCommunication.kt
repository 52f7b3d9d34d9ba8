/*
 * Contract for reporting a selected month and reading the selected tab, view model and filter
 * data.
 */
package com.melralor.academiccalendar.templates

import com.melralor.academiccalendar.module.ui.AcademicCalendarViewModel
import com.melralor.core.ui.components.filter.FilterMutableData

interface ViewPagerCommunication {
    fun getSelectedMonth(selectedMonth:String)
    fun getTabSelected(): String
    fun getViewModel(): AcademicCalendarViewModel
    fun getFilterMutableData(): FilterMutableData
}
