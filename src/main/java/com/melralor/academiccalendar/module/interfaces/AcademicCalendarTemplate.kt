package com.melralor.academiccalendar.module.interfaces

/**
 * Single required method; implementers map type to what they display.
 */
interface AcademicCalendarTemplate {
    /* Show Template for the academic calendar module with the given type */
    fun show(type: String)
}
