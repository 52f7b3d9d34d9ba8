/*
 * Describes the "finances/pay" call for MooApi: the endpoint path, serializers for the PayZ
 * response contract and the Pay entity, and PayDataMapper to turn one into the other. The
 * companion builds the request parameter map.
 */
package com.melralor.finance.module.data.pay

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.core.utils.toJsonElement
import com.melralor.finance.module.data.Currency
import com.melralor.finance.module.data.Pay
import com.melralor.finance.module.data.PaymentData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

internal class PayApi(

) : MooApi<Pay, PayApi.PayZ>() {

    override val endpoint: String = "finances/pay"
    override val entity: KSerializer<Pay> = Pay.serializer()
    override val mapper: Mapper<PayZ, Pay> = PayDataMapper()
    override val contract: KSerializer<PayZ> = PayZ.serializer()

    /**
     * The response must hold a "payment" object; its url and token are non-null with no defaults,
     * so a missing field makes deserialization fail.
     */
    @Serializable
    internal data class PayZ(
        @SerialName(value = "payment") val payment: PaymentZ
    )

    @Serializable
    internal data class PaymentZ(
        @SerialName("url") val url: String,
        @SerialName("token") val token: String
    )

    companion object {

        fun setListParams(
            list: List<PaymentData>,
            currency: Currency,
            totalAmount: String,
            collectionExpenses: String
        ): Map<String, Any> {
            // fees and currency are turned into JSON elements with their serializers, while the
            // two amounts go in as plain strings.
            return mutableMapOf<String, Any>().apply {
                put("fees", list.toJsonElement(PaymentData.serializer()))
                put("currency", currency.toJsonElement(Currency.serializer()))
                put("totalAmount", totalAmount)
                put("collectionExpenses", collectionExpenses)
            }
        }
    }
}
