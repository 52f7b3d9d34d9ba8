package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Alert component that has a [message] and a [date]
 */
@Serializable
data class Alert(
    val message: String,
    val date: String
) : MooEntity
