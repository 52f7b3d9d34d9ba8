package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * One row header of the weekly grid, times as "HH:mm"; [label] is shown for rowHeaderType STRING.
 */
@Serializable
data class Header(
    val startTime: String,
    val endTime: String,
    val label: String? = null
) : MooEntity
