package com.melralor.core.ui.components.filter

import kotlinx.serialization.Serializable

/**
 * One choice of a filter group: a category (several may be selected) or a date range (one is
 * selected at a time, see [FilterDate.DateFilter]).
 * [category] holds the category's colour code, also read as [color].
 */
@Serializable
data class FilterItem(
    val title: String,
    val id: String,
    val category: String? = null,
    var isSelected: Boolean = false,
    @get:JvmName("isCategoryItem") val isCategory: Boolean = false
) : java.io.Serializable {

    /**
     * A non-category item named [name], e.g. a category list whose colour is unknown.
     */
    constructor(name: String, id: String, isSelected: Boolean) : this(title = name, id = id, isSelected = isSelected)

    /**
     * Same as [title].
     */
    val name: String get() = title

    /**
     * Colour code of the category, e.g. "#FF0000"; null for date items.
     */
    val color: String? get() = category

    /**
     * Same as the [isCategory] property, in the call form FilterLayout uses.
     */
    fun isCategory(): Boolean? = isCategory
}
