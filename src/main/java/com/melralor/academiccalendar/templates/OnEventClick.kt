/*
 * Click callback that delivers the tapped event's EventList data.
 */
package com.melralor.academiccalendar.templates

import com.melralor.academiccalendar.module.data.EventList

interface OnEventClick {
    fun onEventItemClickListener(data: EventList)
}
