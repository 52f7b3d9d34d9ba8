/*
 * Serializable plotting data for one calendar: its day-grouped events plus the same events grouped
 * by month.
 */
package com.melralor.academiccalendar.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
class CalendarType(val calendarTitle: String, var list: List<DateWiseEvent>, val monthEventList: List<MonthWiseEvent>) :
    MooEntity
