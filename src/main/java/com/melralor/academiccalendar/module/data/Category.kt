/*
 * Serializable category record with a nullable id, name and color code, typed as a MooEntity.
 */
package com.melralor.academiccalendar.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
class Category (

    val categoryId: String?,
    val categoryName: String?,
    val colorCode: String?

    ):MooEntity
