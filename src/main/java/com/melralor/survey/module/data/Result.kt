package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The result of an answered survey, with its certificate when one is given.
 */
@Serializable
data class Result(
    val title: String? = null,
    val description: String? = null,
    val certificateId: String? = null,
    val certificateUrl: String? = null,
    val validityDate: String? = null
) : MooEntity
