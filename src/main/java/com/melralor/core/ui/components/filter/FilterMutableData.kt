package com.melralor.core.ui.components.filter

import com.melralor.core.datasources.MooEntity

/**
 * The filter groups of one list together with whether they narrow the list. Screens keep one per
 * tab or template key in a LocalDatasource.
 */
class FilterMutableData(
    @get:JvmName("filterListValue") val filterList: List<FilterData>
) : MooEntity {

    /**
     * Builds it from [list], already marked applied or not.
     */
    constructor(list: List<FilterData>, isFilterApplied: Boolean = false) : this(filterList = list) {
        this.isFilterApplied = isFilterApplied
    }

    /**
     * True when the selection narrows the list (see FilterLayout.getFilterApply).
     */
    @get:JvmName("isFilterAppliedValue")
    @set:JvmName("setFilterAppliedValue")
    var isFilterApplied: Boolean = false

    /**
     * Same as [filterList].
     */
    fun getFilterList(): List<FilterData> = filterList

    /**
     * Same as reading [isFilterApplied].
     */
    fun isFilterApplied(): Boolean = isFilterApplied

    /**
     * Same as setting [isFilterApplied].
     */
    fun setFilterApplied(applied: Boolean) {
        isFilterApplied = applied
    }
}
