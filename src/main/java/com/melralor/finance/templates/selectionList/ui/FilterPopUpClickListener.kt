/*
 * Applies the range picked in the year filter popup: stores it and its value on the fragment,
 * shows the value, requests the matching paid list, then closes the popup.
 */
package com.melralor.finance.templates.selectionList.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.melralor.finance.module.Templates
import com.melralor.finance.module.data.HistoricalRange

internal class FilterPopUpClickListener(
    private val index: Int,
    private val fragment: FinanceSelectionListFragment,
    private val popupWindow: PopupWindow,
    private val parent: LinearLayout
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The entry at index must be a HistoricalRange, or this cast throws before any fragment
        // state changes.
        fragment.selectionYear = (fragment.hList[index] as HistoricalRange).value
        fragment.filterYear.text = fragment.selectionYear
        fragment.historicalRange = fragment.hList[index] as HistoricalRange
        fragment.viewModel.getPaidList(
            Templates.paidList.name + fragment.selectionYear,
            false,
            fragment.historicalRange
        )
        popupWindow.dismiss()
    }
}
