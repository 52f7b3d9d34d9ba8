package com.melralor.grades.module.data

import kotlinx.serialization.Serializable

/**
 * A grade value and the theme style that colours it.
 */
@Serializable
data class Grade(val value: String? = null, val style: String? = null) : java.io.Serializable
