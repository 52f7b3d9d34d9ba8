/*
 * Holds one request record that kotlinx.serialization can read and write, usable wherever a
 * MooEntity is expected.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.context.SubjectContext
import kotlinx.serialization.Serializable

/**
 * Decoding needs only title, code and type; other missing fields take their defaults, and nullable
 * strings default to empty text, not null.
 */
@Serializable
data class RequestItem(
    val id: String? = "",
    val title: String,
    val code: String,
    val requestDate: String? = "",
    val resolutionDate: String? = "",
    val type: String,
    val subTitle: String? = "",
    val subjectContext: SubjectContext? = null,
    val status: RequestStatus? = null,
    val moreInformation: List<MoreInfo> = emptyList()
): MooEntity
