/*
 * Carries one enrollment as an immutable serializable value, holding welcome texts, dates, button
 * status, projected and enrolled subjects, request and schedule settings, holds and status.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * During decoding, any property with a default takes it when absent, but properties without one,
 * even the nullable startDate and endDate, get no such fallback.
 */
@Serializable
data class Enrollment(
    val welcomeTitle: String,
    val welcomeSubtitle: String,
    val subtitle: String? = null,
    val description: String? = null,
    val startDate: String?,
    val endDate: String?,
    val imageUrl: String? = null,
    val actionsButtonsStatus: ActionsStatus,
    val subjectsProjected: List<Subject>,
    val subjectsEnrolled: List<Subject>,
    val requestsEnabled: Boolean = false,
    val scheduleEnabled: Boolean = false,
    val requestsNumber: Int,
    val scheduleConfiguration: ScheduleConfiguration? = null,
    val holds: List<String>,
    val status: EnrollmentStatus? = null,
    val statusMessage: String? = null
) : MooEntity
