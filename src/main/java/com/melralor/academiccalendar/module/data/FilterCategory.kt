/*
 * Serializable MooEntity wrapping one category name as a plain string.
 */
package com.melralor.academiccalendar.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class FilterCategory(
    val categoryName: String
): MooEntity
