/*
 * Callback pair to clear a filter flag or apply filter data.
 */
package com.melralor.academiccalendar.templates

import com.melralor.core.ui.components.filter.FilterMutableData

interface FilterClick {
    fun clearFlag()
    fun filterApply(data: FilterMutableData)
}
