/*
 * Hooks named after fragment lifecycle steps, plus setters. The setters push tab data, the last
 * update time and a list state with an optional exception into the implementer.
 */
package com.melralor.academiccalendar.templates

import android.view.View

import com.melralor.academiccalendar.module.data.AcademicData
import com.melralor.core.ui.components.ListState

import java.sql.Timestamp

interface TabsFragmentCommunication {
    fun findViews(view: View)
    fun onActivityCreated()
    fun onResume()
    fun onViewCreated(tabPosition: Int)
    fun setAcademicCalendarData(academicCalendarData: AcademicData, tabSelected: String)
    fun setLastUpdate(lastUpdate: Timestamp)
    fun setListState(state: ListState, exception: Exception?)
}
