package com.melralor.core.network.http

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Plain HTTP POST of a JSON body through Fuel.
 */
object FuelRequest {

    const val TAG = "FuelRequest"

    /**
     * Posts [params] to [path] in the background; the answer reaches [callback].
     */
    fun execute(path: String, params: String, headers: Map<String, String>, callback: HttpResponse) {
        try {
            Fuel.post(path).header(headers).body(params).responseString { _, _, result ->
                result.fold({ callback.onResponse(it) }, { callback.onFailure(it) })
            }
        } catch (e: Exception) {
            callback.onError(e)
        }
    }

    /**
     * Posts [params] to [path] and returns the body text or the Fuel error.
     */
    suspend fun executeAsync(path: String, params: String, headers: Map<String, String>): Result<String, FuelError> =
        withContext(Dispatchers.IO) {
            Fuel.post(path).header(headers).body(params).responseString().third
        }
}
