package com.melralor.grades.module.data

import com.melralor.core.implementations.context.MoreInfo
import kotlinx.serialization.Serializable

/**
 * One grade component (an activity or a group of activities); a child names its parent's [id] in
 * [parentId].
 */
@Serializable
data class Component(
    val id: String? = null,
    val parentId: String? = null,
    val partialGrade: GradeComponent,
    val moreInfo: List<MoreInfo>? = null
) : java.io.Serializable
