/*
 * Copies the url and token of the pay response into a domain Pay wrapping a Payment.
 */
package com.melralor.finance.module.data.pay

import com.melralor.core.utils.Mapper
import com.melralor.finance.module.data.Pay
import com.melralor.finance.module.data.Payment

internal class PayDataMapper : Mapper<PayApi.PayZ, Pay>() {
    override fun mapFrom(from: PayApi.PayZ): Pay = Pay(
        payment = Payment(
            url = from.payment.url,
            token = from.payment.token
        )
    )
}
