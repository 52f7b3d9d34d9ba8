/*
 * Host contract exposing the view model, selected tab and filter data, and accepting tab changes
 * and refresh setup.
 */
package com.melralor.academiccalendar.templates

import com.melralor.academiccalendar.module.ui.AcademicCalendarViewModel
import com.melralor.core.ui.components.filter.FilterMutableData

interface FragmentListCommunication {
    fun onChangedTab(newTab:String)
    val viewModel: AcademicCalendarViewModel
    val tabSelected: String?
    fun getFilterMutableData(): FilterMutableData
    fun setOnRefreshListener(tabSelected: String)
}
