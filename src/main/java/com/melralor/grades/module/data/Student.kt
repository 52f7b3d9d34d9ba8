package com.melralor.grades.module.data

import kotlinx.serialization.Serializable

/**
 * A student of a subject with a grade; [token] identifies the student on the server.
 */
@Serializable
data class Student(
    val token: String,
    val name: String,
    val email: String? = null,
    val image: String? = null,
    val grade: Grade
) : java.io.Serializable
