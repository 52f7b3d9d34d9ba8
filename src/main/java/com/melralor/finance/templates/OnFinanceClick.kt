package com.melralor.finance.templates

import com.melralor.core.implementations.context.MoreInfo
import com.melralor.finance.module.data.PaymentData
import com.melralor.finance.module.data.Payments

/**
 * Clicks from the finance list adapters to their fragment.
 */
interface OnFinanceClick {

    /**
     * A payment type card was tapped.
     */
    fun onPaymentTypeItemClick(type: String, paymentTitle: String) {}

    /**
     * The selection changed: [selectedItemsCount] of [totalListSize] rows, adding up to [subtotal].
     */
    fun onItemSelected(totalListSize: Int, selectedItemsCount: Int, subtotal: Float, payList: MutableList<PaymentData>) {}

    /**
     * The more-info button of a row was tapped.
     */
    fun onMoreInfo(moreInfo: List<MoreInfo>?) {}

    /**
     * A file at [url] is to be saved as [fileName].
     */
    fun download(url: String?, fileName: String?) {}

    /**
     * A paid payment was tapped.
     */
    fun onPaidSummary(paidSummary: Payments) {}
}
