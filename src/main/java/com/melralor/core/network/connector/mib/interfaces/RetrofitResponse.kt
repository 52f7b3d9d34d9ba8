/*
 * Callback contract for a call's outcome: a raw response, a thrown error, or a retry attempt
 * number.
 */
package com.melralor.core.network.connector.mib.interfaces

import okhttp3.ResponseBody

import retrofit2.Response

interface RetrofitResponse {

    fun onResponse(response: Response<ResponseBody>)
    fun onError(error: Throwable)
    fun onRetry(attempt: Int)

}
