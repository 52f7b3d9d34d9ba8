/*
 * Serializable payload pairing RequestItem entries with a separate requestsNumber count.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * When infoUrl is missing from the input it decodes as an empty string, but an explicit null stays
 * null.
 */
@Serializable
data class RequestData(
    val infoUrl: String? = "",
    val list: List<RequestItem>,
    val requestsNumber: Int
) : MooEntity
