/*
 * Serializable schedule slot with a day key, start and end time strings, optional location and
 * column index.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class ScheduleItem(
    val dayKey: String,
    val startTime: String,
    val endTime: String,
    val location: String? = null,
    val columnIndex: Int
) : MooEntity
