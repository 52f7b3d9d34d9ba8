/*
 * Callback for opening the list view from the academic widget.
 */
package com.melralor.academiccalendar.widgets

interface AcademicCalendarWidgetClick {

    fun goToTheList(type: String)
}
