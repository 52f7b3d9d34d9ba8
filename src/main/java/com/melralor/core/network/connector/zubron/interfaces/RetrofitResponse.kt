/*
 * Callbacks for a Retrofit call: the raw body response, a thrown error, or a retry attempt number.
 */
package com.melralor.core.network.connector.zubron.interfaces

import okhttp3.ResponseBody
import retrofit2.Response

interface RetrofitResponse {

	fun onResponse(response: Response<ResponseBody>)

	fun onError(error: Throwable)

	fun onRetry(attempt: Int)

}
