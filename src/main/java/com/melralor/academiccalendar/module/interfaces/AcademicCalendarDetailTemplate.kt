/*
 * Display hooks for a calendar context or one event; both default to no-op, so implementers
 * override only what they use.
 */
package com.melralor.academiccalendar.module.interfaces

import com.melralor.academiccalendar.module.data.AcademicCalendarContext
import com.melralor.academiccalendar.module.data.EventList

interface AcademicCalendarDetailTemplate {
    fun showDetail(academicCalendarContext:  AcademicCalendarContext ){}
    /* Show event detail*/
    fun show(data:EventList){}
}
