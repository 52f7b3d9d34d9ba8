/*
 * Serializable entity pairing a request status title with a color, both kept as strings.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class RequestStatus(
    val statusTitle: String,
    val statusColor: String
) : MooEntity
