/*
 * Describes the request-creation endpoint for the shared MooApi base, with Enrollment's serializer
 * used for both entity and contract and no mapper set. A fixed success JSON backs the mock
 * response, and setListParams builds the request body from a SendRequest.
 */
package com.melralor.subjectsenrollment.module.data.requestcompose

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.network.error.ErrorType
import com.melralor.core.utils.Mapper
import com.melralor.subjectsenrollment.module.data.Enrollment
import com.melralor.subjectsenrollment.module.data.SendRequest
import kotlinx.serialization.KSerializer

class ComposeDetailApi : MooApi<Enrollment, Enrollment>() {

    override val endpoint: String = "subjectsenrollment/createRequest"

    override val entity: KSerializer<Enrollment> = Enrollment.serializer()

    override val contract: KSerializer<Enrollment> = Enrollment.serializer()

    override val mapper: Mapper<Enrollment, Enrollment>? = null

    val response = "{\"response\":{\"data\":{\"status\":\"200\",\"message\":\"Message Sent Successfully\",\"errors\":[]}}}"

    /**
     * The mock pairs that success body with ErrorType.TIMEOUT and a 1 ms delay.
     */
    override val mockResponse: MockResponse =
        MockResponse(
            responseString = response, delayMs = 1L, errorType = ErrorType.TIMEOUT)

    companion object {
        // Copies code, type and description from the SendRequest into a map under the same key
        // names, with no checks or conversion.
        fun setListParams(
            sendRequest: SendRequest
        ): Map<String, Any> = mutableMapOf(
            "code" to sendRequest.code,
            "type" to sendRequest.type,
            "description" to sendRequest.description
        )
    }
}
