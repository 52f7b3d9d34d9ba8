/*
 * Wires the pending-finances endpoint into the MooApi base by overriding its endpoint path, entity
 * serializer, mapper and contract serializer, and defines the serializable DataZ tree that JSON
 * for this endpoint is decoded into. DataZ holds a currency with its separators, historical range
 * entries, and selection lists whose entries carry PaymentDataZ items. Canned JSON strings back
 * the mock response.
 */
package com.melralor.finance.module.data.pendingList

import com.melralor.core.datasources.MooApi
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.network.MockResponse
import com.melralor.finance.module.data.FinanceData
import kotlinx.serialization.Serializable

/**
 * The type arguments fix FinanceData as the entity and DataZ as the contract, so the entity and
 * contract overrides must use those serializers.
 */
class PendingListApi : MooApi<FinanceData, PendingListApi.DataZ>() {

    override val endpoint = "finances/pending"
    override val entity = FinanceData.serializer()
    override val mapper = FinanceListDataMapper()
    override val contract = DataZ.serializer()

    /**
     * moreInfo defaults to null, so a payload may leave it out, as responseWithPaidTab does.
     */
    @Serializable
    data class DataZ(
        val historicalRange: List<HistoricalRangeZ>,
        val currency: CurrencyZ,
        val selectionList: List<SelectionListZ>,
        val moreInfo: List<MoreInfo>? = null
    )

    /**
     * The view flags default to false only when the key is absent. An explicit JSON null stays
     * null, so readers of these flags can see three states.
     */
    @Serializable
    data class SelectionListZ(
        val type: String,
        val title: String,
        val hasPaidView: Boolean? = false,
        val hasPendingView: Boolean? = false,
        val subtitle: String?,
        val totalAmount: String,
        val totalAmountDisplay: String?,
        val data: List<PaymentDataZ>?
    )


    @Serializable
    data class HistoricalRangeZ(
        val id: String,
        val value: String
    )

    /**
     * symbolLeft and separators describe formatting. The mocks use "$" on the left, "." for
     * decimals and "," for thousands.
     */
    @Serializable
    data class CurrencyZ(
        val code: String,
        val symbol: String,
        val locale: String,
        val symbolLeft: Boolean,
        val separators: SeparatorsZ
    )

    @Serializable
    data class SeparatorsZ(
        val decimal: String,
        val thousands: String
    )

    /**
     * Has the same shape as SelectionListZ, except that totalAmount is nullable and there are no
     * view flags.
     */
    @Serializable
    data class PaymentMoreDetailZ(
        val type: String,
        val title: String,
        val subtitle: String?,
        val totalAmount: String?,
        val totalAmountDisplay: String?,
        val data: List<PaymentDataZ>?
    )

    /**
     * amount is numeric, while amountDisplay carries ready-made text. dateType and statusPayment
     * default to null, so they may be omitted.
     */
    @Serializable
    data class PaymentDataZ(
        val reference: String,
        val description: String,
        val dueDate: String,
        val dateType: String? = null,
        val statusPayment: String? = null,
        val statusStyle: String?,
        val amount: Float,
        val amountDisplay: String,
        val statusVoucher: String?,
        val urlBoleto: String?,
        val moreInfo: List<MoreInfo>?
    )

    /**
     * Builds a new MockResponse on each access, always from the variant where both view flags are
     * true.
     */
    override val mockResponse: MockResponse
        get() {
            return MockResponse(responseWithPaidAndPendingTab)
        }

    companion object {
        /**
         * Returns a new empty map on each call. The String-valued map fits Map<String, Any>
         * because Map is covariant in its value type.
         */
        fun setListParams(): Map<String, Any> {
            val params = mutableMapOf<String, String>()
            return params
        }
    }


    /**
     * The four payloads wrap the DataZ shape under response.data and differ in the hasPaidView and
     * hasPendingView pairs. Only the first and last include moreInfo. "\$0" is escaped so Kotlin
     * does not read it as a template.
     */
    val responseWithoutPaidAndPendingTab = "{\"response\":{\"data\":{\"historicalRange\":[],\"currency\":{\"code\":\"MXN\",\"symbol\":\"$\",\"locale\":\"es-MX\",\"symbolLeft\":true,\"separators\":{\"decimal\":\".\",\"thousands\":\",\"}},\"selectionList\":[{\"title\":\"Adeudos\",\"hasPaidView\":false,\"hasPendingView\":false,\"subtitle\":null,\"type\":\"DEBT\",\"data\":[],\"totalAmount\":0,\"totalAmountDisplay\":\"\$0\"}],\"moreInfo\":[{\"key\":\"Saldo\",\"value\":\"5400.0\"},{\"key\":\"Importe\",\"value\":\"5400.0\"},{\"key\":\"Prioridad\",\"value\":\"somevalue\"},{\"key\":\"Rubro\",\"value\":\"somevalue\"},{\"key\":\"Periodo\",\"value\":\"202110\"}]}}}"
    val responseWithPaidTab = "{\"response\":{\"data\":{\"historicalRange\":[],\"currency\":{\"code\":\"MXN\",\"symbol\":\"$\",\"locale\":\"es-MX\",\"symbolLeft\":true,\"separators\":{\"decimal\":\".\",\"thousands\":\",\"}},\"selectionList\":[{\"title\":\"Adeudos\",\"hasPaidView\":true,\"hasPendingView\":false,\"subtitle\":null,\"type\":\"DEBT\",\"data\":[],\"totalAmount\":0,\"totalAmountDisplay\":\"\$0\"}]}}}\n"
    val responseWithPendingTab =  "{\"response\":{\"data\":{\"historicalRange\":[],\"currency\":{\"code\":\"MXN\",\"symbol\":\"$\",\"locale\":\"es-MX\",\"symbolLeft\":true,\"separators\":{\"decimal\":\".\",\"thousands\":\",\"}},\"selectionList\":[{\"title\":\"Adeudos\",\"hasPaidView\":false,\"hasPendingView\":true,\"subtitle\":null,\"type\":\"DEBT\",\"data\":[],\"totalAmount\":0,\"totalAmountDisplay\":\"\$0\"}]}}}\n"
    val responseWithPaidAndPendingTab = "{\"response\":{\"data\":{\"historicalRange\":[],\"currency\":{\"code\":\"MXN\",\"symbol\":\"$\",\"locale\":\"es-MX\",\"symbolLeft\":true,\"separators\":{\"decimal\":\".\",\"thousands\":\",\"}},\"selectionList\":[{\"title\":\"Adeudos\",\"hasPaidView\":true,\"hasPendingView\":true,\"subtitle\":null,\"type\":\"DEBT\",\"data\":[],\"totalAmount\":0,\"totalAmountDisplay\":\"\$0\"}],\"moreInfo\":[{\"key\":\"Saldo\",\"value\":\"5400.0\"},{\"key\":\"Importe\",\"value\":\"5400.0\"},{\"key\":\"Prioridad\",\"value\":\"somevalue\"},{\"key\":\"Rubro\",\"value\":\"somevalue\"},{\"key\":\"Periodo\",\"value\":\"202110\"}]}}}\n"
}
