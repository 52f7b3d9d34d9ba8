/*
 * Reports a filter clear or apply for a tab from the dialog; the default body does nothing.
 */
package com.melralor.academiccalendar.templates

import com.melralor.academiccalendar.templates.list.ui.filter.FilterModalButtonFragment
import com.melralor.core.ui.components.filter.FilterMutableData

interface FilterFragmentCommunication {
     fun filterAction(isClear: Boolean, tab: String, data: FilterMutableData? = null, dialog: FilterModalButtonFragment, isFilterApply: Boolean) {}
}
