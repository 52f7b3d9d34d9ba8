/*
 * Serializable entity holding one subject's grade breakdown; every field is nullable, so any part
 * may be absent.
 */
package com.melralor.grades.module.data

import com.melralor.core.datasources.MooEntity

import kotlinx.serialization.Serializable

@Serializable
data class SubjectGradesDetail(
    val formula: String?,
    val finalGrade: GradeComponent?,
    val list: List<Component>?,
    val footerText: String?
) : MooEntity
