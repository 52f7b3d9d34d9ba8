/*
 * Callback that receives a decoded result or a NetworkException; the progress and retry hooks do
 * nothing by default.
 */
package com.melralor.core.network

import com.melralor.core.network.error.NetworkException

interface INetworkResponse<C> {
    fun onResponse(response: C)
    fun onFailure(error: NetworkException)

    fun onProgress() {}
    fun onRetry(attempt: Int) {}
}
