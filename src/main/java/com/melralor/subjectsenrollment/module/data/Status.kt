/*
 * Holds an enabled flag with optional title, subtitle and date strings, serializable as a
 * MooEntity.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Only enabled is required when decoding; omitted optional fields become null, and dates stay
 * unparsed strings.
 */
@Serializable
data class Status(
    val enabled: Boolean,
    val title: String? = null,
    val subtitle: String? = null,
    val startDate: String? = null,
    val endDate: String? = null
): MooEntity {

}
