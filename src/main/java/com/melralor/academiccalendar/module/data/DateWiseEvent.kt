/*
 * Groups the EventList items that share one date string into a serializable MooEntity.
 */
package com.melralor.academiccalendar.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * isToday is a var that defaults to false, so it can change after construction.
 */
@Serializable
class DateWiseEvent(
    val date: String,
    val eventList: List<EventList>,
    var isToday: Boolean = false
):MooEntity
