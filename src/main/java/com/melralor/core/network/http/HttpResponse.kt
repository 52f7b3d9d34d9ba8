package com.melralor.core.network.http

/**
 * Raw outcome of a [FuelRequest]: the body text, a thrown error, or a failed request.
 */
interface HttpResponse {
    fun onResponse(rawResponse: String)
    fun onError(error: Throwable)
    fun onFailure(error: Exception)
}
