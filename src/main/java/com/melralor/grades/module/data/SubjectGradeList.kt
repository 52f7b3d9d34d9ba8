package com.melralor.grades.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The subjects with their grades (grade list, dashboard widget and subject widget).
 */
@Serializable
data class SubjectGradeList(val list: List<SubjectGrade> = emptyList()) : MooEntity
