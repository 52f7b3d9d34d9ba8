/*
 * Describes the paid-payments list call on the "finances/paid" endpoint for the MooApi base class.
 * JSON decodes into PaidDataZ, and PaidListDataMapper turns that into PaidData. The companion
 * builds the query parameters, and a canned server-error response is supplied as the mock.
 */
package com.melralor.finance.module.data.paidList

import com.melralor.core.datasources.MooApi
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.network.MockResponse
import com.melralor.core.network.error.ErrorType
import com.melralor.core.utils.Mapper
import com.melralor.finance.module.data.HistoricalRange
import com.melralor.finance.module.data.PaidData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

class PaidListApi : MooApi<PaidData, PaidListApi.PaidDataZ>() {
    companion object {
        /**
         * Returns an empty map for a null filter; otherwise it holds one "filter" entry with the
         * range's value.
         */
        fun setListParams(filter: HistoricalRange?) = mutableMapOf<String, Any>().apply {
            filter?.let {
                put("filter", it.value)
            }
        }
    }

    override val endpoint: String = "finances/paid"
    override val entity = PaidData.serializer()
    /**
     * contract is the wire-side serializer and entity the mapped side.
     */
    override val mapper: Mapper<PaidDataZ, PaidData> = PaidListDataMapper()
    override val contract = PaidDataZ.serializer()
    val response = "{\"response\":{\"error\":{\"code\":\"503\",\"message\":\"En caso de tener alguna duda o comentario sobre el uso de la app, contacta al equipo de soporte al correo soporte@universidad.example\"}}}"

    /**
     * Pairs the error JSON above with ErrorType.SERVER.
     */
    override val mockResponse = MockResponse(
        response,
        1L,
        ErrorType.SERVER
    )

    @Serializable
    data class PaidDataZ(val payments: List<Payments>)

    /**
     * The nullable fields accept JSON null, items must be present, and summaryUrl falls back to an
     * empty string when omitted.
     */
    @Serializable
    data class Payments(
        val operationIdentifier: String?,
        val total: String?,
        val subtotal: String?,
        val expenses: String?,
        val condonations: String?,
        val paymentDate: String?,
        val paymentMethod: String?,
        val items: List<Items>,
        val summaryUrl: String? = ""
    )

    /**
     * moreInfo may be null as well as empty.
     */
    @Serializable
    data class Items(
        val reference: String?,
        val description: String?,
        val dueDate: String?,
        val amount: String?,
        val moreInfo: List<MoreInfo>?
    )
}
