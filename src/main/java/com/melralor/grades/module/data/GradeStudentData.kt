package com.melralor.grades.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The students of a subject with their grade in one component.
 */
@Serializable
data class GradeStudentData(val list: List<Student> = emptyList()) : MooEntity
