package com.melralor.finance.module.interfaces

import com.melralor.finance.module.data.Currency
import com.melralor.finance.module.data.PaymentData
import com.melralor.finance.module.data.Payments

/**
 * Navigation the finance templates ask of their module controller.
 */
interface FinanceModule {

    /**
     * Shows the selection list of payments of [type] titled [paymentTitle].
     */
    fun onSelectionListShow(type: String, paymentTitle: String)

    /**
     * Shows the balance due (detail) screen for the selected [payList].
     */
    fun onSummaryShow(payList: List<PaymentData>, currency: Currency, subTotal: Float)

    /**
     * Shows the summary of a payment already made.
     */
    fun onPaidSummary(paidSummary: Payments, currency: Currency)
}
