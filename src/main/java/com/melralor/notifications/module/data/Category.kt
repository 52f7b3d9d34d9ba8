package com.melralor.notifications.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * A kind of notification the user can turn on or off.
 */
@Serializable
data class Category(
    val categoryId: String,
    val name: String,
    val enabled: Boolean = true
) : MooEntity

/**
 * The notification categories.
 */
@Serializable
data class CategoryList(
    val list: List<Category>? = null
) : MooEntity

/**
 * The user's choice for one category.
 */
@Serializable
data class CategoryRequest(
    val categoryId: String,
    val enabled: Boolean
)
