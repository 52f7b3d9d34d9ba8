package com.melralor.finance.module.interfaces

import com.melralor.finance.module.data.Currency
import com.melralor.finance.module.data.PaymentData
import com.melralor.finance.module.data.Payments

/**
 * Ways the module controller shows a finance template; each template overrides the one it uses.
 */
interface FinanceTemplate {

    /**
     * Shows the payment types list.
     */
    fun show() {}

    /**
     * Shows the balance due of the selected [payList].
     */
    fun show(payList: List<PaymentData>, currency: Currency?, subTotal: Float) {}

    /**
     * Shows the summary of a paid payment.
     */
    fun show(paidSummary: Payments?, currency: Currency?) {}

    /**
     * Shows the selection list of [type]; [paymentOk] after a payment.
     */
    fun show(type: String, paymentOk: Boolean, paymentTitle: String) {}
}
