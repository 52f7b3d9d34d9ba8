package com.melralor.core.ui.components.filter

/**
 * What a [FilterAdapter] tells its [FilterLayout].
 */
interface FilterClick {

    /**
     * The selection shown is now [data].
     */
    fun filterApply(data: FilterMutableData)

    /**
     * An item was tapped after a clear.
     */
    fun clearFlag()
}
