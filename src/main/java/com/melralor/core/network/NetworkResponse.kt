package com.melralor.core.network

import com.melralor.core.network.error.Error

/**
 * Callback of the deprecated network.zubron requests: the decoded answer or an [Error].
 */
interface NetworkResponse<C> {
    fun onResponse(response: C)
    fun onFailure(error: Error)
    fun onRetry(attempt: Int)
    fun onProgress()
}
