/*
 * Holds a required name and an optional image URL that defaults to null, serializable as a
 * MooEntity.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Professor(
    val name: String,
    val imageUrl: String? = null
) : MooEntity
