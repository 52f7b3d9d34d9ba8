/*
 * Passes a selected event onward; the default body does nothing.
 */
package com.melralor.academiccalendar.templates

import com.melralor.academiccalendar.module.data.EventList

interface ListUiToTemplateContract {
    fun selectedEvent(data :EventList){}
}
