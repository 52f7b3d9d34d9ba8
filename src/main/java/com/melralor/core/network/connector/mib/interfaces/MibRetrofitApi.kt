/*
 * Declares one suspending Retrofit POST whose relative path, headers, optional body and optional
 * mock are all supplied per call, returning the raw response.
 */
package com.melralor.core.network.connector.mib.interfaces

import com.melralor.core.network.MockResponse

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Tag

interface MibRetrofitApi {

    /**
     * Encoded path keeps slashes unescaped, so multi-segment paths pass through; the mock travels
     * as a request tag for interceptors.
     */
    @POST("{path}")
    suspend fun post(
        @HeaderMap headers: Map<String, String>,
        @Path("path", encoded = true) path: String,
        @Body body: RequestBody?,
        @Tag mock: MockResponse? = null
    ): Response<ResponseBody>

}
