/*
 * Immutable serializable MooEntity carrying three required strings: code, type and description.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class SendRequest(
    val code: String,
    val type: String,
    val description: String
) : MooEntity
