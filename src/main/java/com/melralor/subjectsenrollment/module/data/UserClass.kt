/*
 * Holds one class session of a subject as a serializable data record that implements MooEntity.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.SubjectContext
import kotlinx.serialization.Serializable

/**
 * Only day, upComing and upComingDifference are var, so only these can change after construction;
 * upComing is 4 unless a value is given, and the nullable lists and strings may be null.
 */
@Serializable
data class UserClass(
    val columnIndex: Int,
    val colors: Colors,
    val startTime: String,
    val endTime: String,
    var day: String,
    val type: String,
    val location: String?,
    val section: String?,
    val message: String?,
    val alerts: List<Alert>?,
    val events: List<String>?,
    val moreDetails: List<MoreDetail>?,
    val subjectContext: SubjectContext,
    val programContext: ProgramContext?,
    var upComing: Int? = 4,
    var upComingDifference: String = "",
    val typeId: String
): MooEntity
