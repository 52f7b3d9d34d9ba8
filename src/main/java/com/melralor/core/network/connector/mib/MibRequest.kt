/*
 * Sends one POST to the `api` path through MibRetrofitApi, configured by chainable setters that
 * store providers and a callback. Each execute counts an attempt, then on the shared ioScope runs
 * the header and body providers, posts, and hands the response or exception to the callback on the
 * main dispatcher.
 */
package com.melralor.core.network.connector.mib

import com.melralor.core.implementations.MooLog
import com.melralor.core.network.IQueueableRequest
import com.melralor.core.network.MockResponse
import com.melralor.core.network.connector.mib.interfaces.MibRetrofitApi
import com.melralor.core.network.connector.mib.interfaces.RetrofitResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody

class MibRequest(
    private val api: String,
    private val retrofit: MibRetrofitApi,
) : IQueueableRequest {
    private var headers: (() -> Map<String, String>)? = null
    private var body: (() -> RequestBody)? = null
    private var callback: RetrofitResponse? = null
    private var mockResponse: MockResponse? = null
    var attemptCount = 0
        private set

    fun setBody(body: () -> String): MibRequest = this.apply {
        // The string provider is deferred, so the JSON body is rebuilt on the IO thread at each
        // attempt.
        this.body = { RequestBody.create(MediaType.parse("application/json"), body()) }
    }

    fun setHeaders(headers: () -> Map<String, String>): MibRequest = this.apply {
        this.headers = headers
    }

    fun setCallback(callback: RetrofitResponse): MibRequest = this.apply {
        this.callback = callback
    }

    fun setMockResponse(mock: MockResponse?): MibRequest = this.apply {
        this.mockResponse = mock
    }

    override fun executeRequest(): Boolean {
        execute()
        // Always true, since the call is only launched here; its outcome reaches the callback
        // later.
        return true
    }

    fun execute() {
        attemptCount++
        if (attemptCount > 1) {
            callback?.onRetry(attemptCount)
            MooLog.d(TAG, "Attempt $attemptCount")
        }

        ioScope.launch {
            try {
                val headers = headers?.invoke() ?: emptyMap()
                val body = body?.invoke()

                val response = retrofit.post(
                    headers,
                    api,
                    body,
                    mockResponse
                )

                withContext(Dispatchers.Main) {
                    callback?.onResponse(response)
                }
            }
            catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callback?.onError(e)
                }
            }
        }
    }

    companion object {
        const val TAG = "MibRequest"
    }
}
