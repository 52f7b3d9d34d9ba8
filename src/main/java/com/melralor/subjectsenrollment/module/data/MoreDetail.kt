/*
 * Holds one serializable text key and value pair as a MooEntity.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class MoreDetail(
    val key: String,
    val value: String
): MooEntity
