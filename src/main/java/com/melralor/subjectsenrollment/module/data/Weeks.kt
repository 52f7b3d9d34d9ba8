/*
 * A serializable week-navigation entity where the current week is required and the previous, next
 * and week values are optional.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Weeks(
    val previousWeek: String?,
    val currentWeek: String,
    val nextWeek: String?,
    val week: String?
) : MooEntity
