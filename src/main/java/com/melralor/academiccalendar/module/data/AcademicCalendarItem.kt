/*
 * A serializable entity that pairs a title and an id with that entry's list of events.
 */
package com.melralor.academiccalendar.module.data

import com.melralor.core.datasources.MooEntity

import kotlinx.serialization.Serializable

@Serializable
class AcademicCalendarItem(
    val title: String,
    val id: String,
    val eventList: List<EventList>
):MooEntity
