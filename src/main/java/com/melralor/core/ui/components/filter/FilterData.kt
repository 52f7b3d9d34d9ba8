package com.melralor.core.ui.components.filter

import kotlinx.serialization.Serializable

/**
 * A titled group of filter choices, e.g. "Date" with its date ranges.
 */
@Serializable
data class FilterData(
    @get:JvmName("titleValue") val title: String,
    @get:JvmName("filtersValue") val filters: List<FilterItem>
) : java.io.Serializable {

    /**
     * Same as [title].
     */
    fun getTitle(): String = title

    /**
     * Same as [filters].
     */
    fun getFilters(): List<FilterItem> = filters
}
