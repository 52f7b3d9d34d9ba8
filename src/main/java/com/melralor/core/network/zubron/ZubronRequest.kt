/*
 * Sends a push registration through NetworkManager and adapts its callbacks to the NetworkResponse
 * the caller supplied. pushRegister builds a resource from the api's serializer and mock. It then
 * passes params and an adapter that forwards each response, retry, progress and failure event.
 */
package com.melralor.core.network.zubron

import com.melralor.core.network.INetworkResource
import com.melralor.core.network.INetworkResponse
import com.melralor.core.network.MockResponse
import com.melralor.core.network.NetworkManager
import com.melralor.core.network.NetworkResponse
import com.melralor.core.network.error.Error
import com.melralor.core.network.error.NetworkException
import kotlinx.serialization.KSerializer

@Deprecated("Use connector.zubron instead")
class ZubronRequest<C>(val api: ZubronAPI<C>, val params: Map<String, Any>, val callback: NetworkResponse<C>) {

    fun pushRegister() {

        val cb = object : INetworkResponse<C> {
            override fun onResponse(response: C) {
                callback.onResponse(response)
            }

            override fun onFailure(error: NetworkException) {
                // Failures become an Error carrying type, cause and message; the exception's code
                // and url are not copied.
                callback.onFailure(Error(error.type, error.error, error.message))
            }

            override fun onRetry(attempt: Int) {
                callback.onRetry(attempt)
            }

            override fun onProgress() {
                callback.onProgress()
            }
        }

        val resource = object : INetworkResource<C> {
            override val name: String = "push/register"
            override val mockResponse: MockResponse? = api.mock
            // The api's serializer decodes the response body into C.
            override val contract: KSerializer<C> = api.contract
        }

        NetworkManager.getData(resource, params, cb)
    }
}
