/*
 * Declares the expenses summary request for the MooApi base class. It supplies the endpoint path,
 * the serializers for the SummaryData entity and the SummaryDataZ contract, and a
 * SummaryDataMapper that converts one into the other. The companion builds a request parameter map
 * from a payment list, a currency and a total.
 */
package com.melralor.finance.module.data.summary

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.core.utils.toJsonElement
import com.melralor.finance.module.data.Currency
import com.melralor.finance.module.data.PaymentData
import com.melralor.finance.module.data.SummaryData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

class SummaryApi : MooApi<SummaryData, SummaryApi.SummaryDataZ>() {

    override val endpoint: String = "finances/collection/expenses"
    override val entity: KSerializer<SummaryData> = SummaryData.serializer()
    override val mapper: Mapper<SummaryDataZ, SummaryData> = SummaryDataMapper()
    override val contract: KSerializer<SummaryDataZ> = SummaryDataZ.serializer()

    @Serializable
    data class SummaryDataZ(
            val expenses: ExpensesZ
    )

    /**
     * All four values arrive as strings, and each raw value comes paired with a Display variant.
     */
    @Serializable
    data class ExpensesZ(
        val collectionExpenses: String,
        val collectionExpensesDisplay: String,
        val expensesCondonation: String,
        val expensesCondonationDisplay: String
    )

    companion object {

        // linkedMapOf keeps the keys in insertion order: fees, currency, totalAmount. The list and
        // the currency are turned into JSON elements with their own serializers, while totalAmount
        // stays a raw Float boxed as Any.
        fun setListParams(
            list: List<PaymentData>,
            currency: Currency,
            totalAmount: Float
        ): Map<String, Any> {
            return linkedMapOf(
                Pair("fees", list.toJsonElement(PaymentData.serializer())),
                Pair("currency", currency.toJsonElement(Currency.serializer())),
                Pair("totalAmount", totalAmount as Any)
            )
        }
    }

}
