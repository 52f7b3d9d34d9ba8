package com.melralor.core.network.interfaces

/**
 * Callback of [com.melralor.core.network.MooNetworkClient]: the decoded answer or the failure.
 */
interface INetworkResponse<C> {
    fun onResponse(response: C)
    fun onFailure(error: Exception)
}
