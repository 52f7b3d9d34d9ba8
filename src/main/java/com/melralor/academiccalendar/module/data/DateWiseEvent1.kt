/*
 * Pairs one date string with a single EventList, serializable as a MooEntity.
 */
package com.melralor.academiccalendar.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
class DateWiseEvent1(
    val date: String,
    val eventList: EventList
):MooEntity
