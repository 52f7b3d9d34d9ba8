/*
 * Sealed set of request updates: a response of any type, a NetworkException failure, an integer
 * progress, or a retry attempt.
 */
package com.melralor.core.network

import com.melralor.core.network.error.NetworkException

sealed class RequestUpdate {
    data class Response<C>(val response: C) : RequestUpdate()
    data class Failure(val error: NetworkException) : RequestUpdate()
    data class Progress(val progress: Int) : RequestUpdate()
    data class Retry(val attempt: Int) : RequestUpdate()
}
