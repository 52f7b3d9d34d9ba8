/*
 * Serializable pair of a status title and a status color, carried as a MooEntity.
 */
package com.melralor.assignments.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
class SubmissionStatus(
    val statusTitle: String,
    val statusColor: String
) : MooEntity
