/*
 * Serializable MooEntity wrapping a mutable, reassignable list of CalendarType values.
 */
package com.melralor.academiccalendar.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
class PlottingMatrix(var calendarType: MutableList<CalendarType>) :
    MooEntity
