package com.melralor.finance.templates

import com.melralor.finance.module.data.Currency
import com.melralor.finance.module.data.PaymentData
import com.melralor.finance.module.data.Payments

/**
 * Calls from the finance fragments to their template controller.
 */
interface ListUiToTemplateContract {

    /**
     * A payment type was chosen.
     */
    fun selectedFinance(type: String, paymentTitle: String) {}

    /**
     * Pay was pressed with the selected [payList].
     */
    fun summaryShow(payList: List<PaymentData>, currency: Currency, subTotal: Float) {}

    /**
     * A paid payment was tapped.
     */
    fun onPaidSummary(paidSummary: Payments, currency: Currency) {}
}
