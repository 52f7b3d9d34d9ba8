/*
 * Contract for opening the detail of one EventList; implementers must supply it.
 */
package com.melralor.academiccalendar.module.interfaces

import com.melralor.academiccalendar.module.data.EventList

interface AcademicCalendarModule {
    fun loadEventDetail(data:EventList)
}
