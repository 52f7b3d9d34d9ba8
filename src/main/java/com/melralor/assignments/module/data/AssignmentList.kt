package com.melralor.assignments.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * One assignment of a subject, as the list, the widget and the detail show it. Dates are ISO-8601
 * UTC strings ("2020-04-17T18:21:49.788Z"); the description is HTML when [descriptionWithHtml].
 */
@Serializable
data class AssignmentList(
    val title: String,
    val startDate: String,
    val endDate: String,
    val descriptionWithHtml: Boolean,
    val description: String,
    val submissionStatus: SubmissionStatus?,
    val remainingTime: String?,
    val modifiedDate: String?,
    val assignmentType: String,
    val gradingStatus: String?,
    val publishedDate: String,
    val publishedBy: String?,
    val attachments: List<Attachments>
) : MooEntity
