/*
 * Callbacks that child widget items use to report clicks and event lists.
 */
package com.melralor.academiccalendar.widgets

import com.melralor.academiccalendar.module.data.EventList

interface WidgetChildToParentAdapter {
    fun onChildItemClick()
    fun eventList(eventList: List<EventList>)
}
