package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Answer of a sent request: a status code, a message and the errors, if any.
 */
@Serializable
data class ComposeDetailData(
    val status: String,
    val message: String? = null,
    val errors: List<String>? = null
) : MooEntity
