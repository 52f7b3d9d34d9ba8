/*
 * Serializable entity holding schedule settings: column header keys, a time range and row header
 * details.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Times stay plain strings; separators and rowHeaders may be null.
 */
@Serializable
data class ScheduleConfiguration(
    val columnsHeaderKeys: List<ColumnsHeaderKeys>,
    val startTime: String,
    val endTime: String,
    val separators: List<String>?,
    val rowHeaderType: String,
    val rowHeaders: List<Header>?
) : MooEntity
