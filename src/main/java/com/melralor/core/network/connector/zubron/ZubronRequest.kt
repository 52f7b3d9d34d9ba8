/*
 * Builds and sends one POST call through ZubronRetrofitApi. Callers first set a body supplier, a
 * header supplier, a callback and an optional mock response, then start the call with execute or
 * executeRequest. Each run raises attemptCount and starts a coroutine in the shared ioScope, which
 * builds the headers and body and then awaits the post. The response or the exception is passed to
 * the callback on Dispatchers.Main.
 */
package com.melralor.core.network.connector.zubron

import com.melralor.core.implementations.MooLog
import com.melralor.core.network.IQueueableRequest
import com.melralor.core.network.MockResponse
import com.melralor.core.network.connector.zubron.interfaces.RetrofitResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody

class ZubronRequest(
    private val api: String,
    private val retrofit: ZubronRetrofitApi
) : IQueueableRequest {

    companion object {
        const val TAG = "ZubronRequest"
    }

    private var body: (() -> RequestBody)? = null
    private var headers: (() -> Map<String, String>)? = null
    private var callback: RetrofitResponse? = null
    var attemptCount = 0
        private set
    override fun onDequeued() {
        super.onDequeued()
    }
    override fun onEnqueued() {
        super.onEnqueued()
    }
    private var mockResponse:MockResponse? = null
    fun setBody(body: () -> String): ZubronRequest {
        // The supplier is wrapped, so the JSON text is built again on each run, in the IO
        // coroutine and not when setBody is called.
        this.body = {
            RequestBody.create(
                MediaType.parse("application/json"),
                body()
            )
        }
        return this
    }

    fun setHeaders(headers: () -> Map<String, String>): ZubronRequest {
        this.headers = headers
        return this
    }

    fun setCallback(callback: RetrofitResponse): ZubronRequest {
        this.callback = callback
        return this
    }

    fun setMockResponse(mock: MockResponse?):ZubronRequest{
        this.mockResponse = mock
        return this
    }

    fun execute() {
        // The count is never reset, so the first call gives 1 and no retry notice, and the second
        // gives 2 and calls onRetry(2).
        attemptCount++
        if(attemptCount>1)
        {
            callback?.onRetry(attemptCount)
            MooLog.d(TAG, "Attempt $attemptCount")
        }
        ioScope.launch {
            try {
                // The suppliers run inside the try block, so anything they throw reaches onError
                // just as a network failure does.
                val headers = headers?.invoke() ?: emptyMap()
                val body = body?.invoke()

                    val response = retrofit.post(headers, api, body,mockResponse)
                    withContext(Dispatchers.Main) {
                        callback?.onResponse(response)
                    }

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callback?.onError(e)
                }
            }
        }
    }

    /**
     * This returns true whatever happens, because the call's outcome is reported only through the
     * callback.
     */
    override fun executeRequest(): Boolean {
        execute()
        return true
    }
}
