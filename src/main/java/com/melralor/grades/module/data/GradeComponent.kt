package com.melralor.grades.module.data

import kotlinx.serialization.Serializable

/**
 * A grade with its title and optional label/value texts; [isStudentList] tells whether the grades
 * of the students can be listed for it.
 */
@Serializable
data class GradeComponent(
    val gradeTitle: String? = null,
    val grade: Grade,
    val isStudentList: Boolean? = null,
    val optionalTextLabel1: String? = null,
    val optionalTextValue1: String? = null,
    val optionalTextLabel2: String? = null,
    val optionalTextValue2: String? = null
) : java.io.Serializable
