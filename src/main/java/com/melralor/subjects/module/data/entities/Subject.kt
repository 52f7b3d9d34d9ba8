package com.melralor.subjects.module.data.entities

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.context.SubjectContext
import kotlinx.serialization.Serializable

/**
 * A subject of the user: its context (with program and term) and the key/value lines of its
 * "more info" dialog.
 */
@Serializable
data class Subject(
    val subjectContext: SubjectContext,
    val moreInfo: List<MoreInfo> = emptyList()
) : MooEntity
