/*
 * Sends an HTTP request through FuelRequest and decodes the JSON reply into C with the given
 * deserializer. With request, FuelRequest reports back through the HttpResponse methods, and the
 * decoded value or the error goes to the optional callback. With asyncRequest, the caller suspends
 * and gets the decoded value or an exception. When callback is null, results are only logged.
 */
package com.melralor.core.network

import com.github.kittinunf.result.Result
import com.melralor.core.implementations.MooLog
import com.melralor.core.network.http.FuelRequest
import com.melralor.core.network.http.HttpResponse
import com.melralor.core.network.interfaces.INetworkRequest
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

class MooNetworkClient<C> (
    private val contract: DeserializationStrategy<C>,
    private val callback: com.melralor.core.network.interfaces.INetworkResponse<C>? = null
) : INetworkRequest, HttpResponse {

    companion object {
        const val TAG: String = "NetworkRequest"
    }

    override fun userAuth() {
    }

    override fun execute() {
    }

    override fun enqueue() {
    }

    /**
     * Decoding errors from malformed or mismatched JSON go to the callback's onFailure instead of
     * being thrown, so the callback handles both transport and parse failures.
     */
    override fun onResponse(rawResponse: String) {
        MooLog.d(TAG, "REQUEST OK ($rawResponse)")
        try {
            val response: C = Json.decodeFromString(contract, rawResponse)
            callback?.onResponse(response)
        } catch (e: Exception) {
            callback?.onFailure(e)
        }
    }

    override fun onError(error: Throwable) {
    }

    override fun onFailure(error: Exception) {
        MooLog.i(TAG, "REQUEST FAILURE ($error)")
        callback?.onFailure(error)
    }

    /**
     * Passes this instance as the response handler, so results come back through onResponse or
     * onFailure.
     */
    fun request(path: String, params: String, headers: Map<String, String>) {
        FuelRequest.execute(path, params, headers, this)
    }

    /**
     * A Fuel failure is rethrown as a new Exception with the original error as its cause.
     */
    suspend fun asyncRequest(path: String, params: String, headers: Map<String, String>): C = when (val result = FuelRequest.executeAsync(path, params, headers)) {
        is Result.Success -> onSuccess(result.value)
        is Result.Failure -> throw Exception(result.error)
    }

    /**
     * Decoding errors reach the asyncRequest caller unchanged.
     */
    private fun onSuccess(rawResponse: String): C {
        MooLog.d(TAG, "ASYNC REQUEST OK ($rawResponse)")
        return try {
            Json.decodeFromString(contract, rawResponse)
        } catch (e: Exception) {
            throw e
        }
    }

}
