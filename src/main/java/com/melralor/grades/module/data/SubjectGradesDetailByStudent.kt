package com.melralor.grades.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The grade components of one student in a subject.
 */
@Serializable
data class SubjectGradesDetailByStudent(val list: List<Component> = emptyList()) : MooEntity
