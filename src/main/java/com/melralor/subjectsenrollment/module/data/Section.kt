/*
 * Immutable section record, serializable through kotlinx.serialization and typed as a MooEntity.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.MoreInfo
import kotlinx.serialization.Serializable

/**
 * optionalLabel alone has a default, so decoded input may omit it and it becomes null.
 */
@Serializable
data class Section(
    val token: String,
    val name: String,
    val optionalLabel: String? = null,
    val credits: Int,
    val isLinked: Boolean,
    val professor: Professor,
    val moreInformation: List<MoreInfo>,
    val schedule: List<ScheduleItem>
) : MooEntity
