package com.melralor.grades.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The students of a subject with their grade in the subject.
 */
@Serializable
data class SubjectGradeStudentData(val list: List<Student> = emptyList()) : MooEntity
