package com.melralor.core.ui.components.filter

/**
 * What a [FilterLayout] tells the screen that shows it.
 */
interface FilterViewCommunication {

    /**
     * Apply was tapped. [isClear] is true once clear was tapped; [data] is the current selection
     * with isFilterApplied set.
     */
    fun filterAction(isClear: Boolean, data: FilterMutableData)

    /**
     * The user tapped outside the filter panel.
     */
    fun filterClickOutside()
}
