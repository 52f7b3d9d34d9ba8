package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * One column header of the weekly grid: [label] is a string key, [value] the Calendar.DAY_OF_WEEK
 * of the column (null for the corner cell at index 0).
 */
@Serializable
data class ColumnsHeaderKeys(
    val label: String,
    val value: Int? = null
) : MooEntity
