/*
 * Declares a single suspend POST call whose whole path comes from the caller. Because encoded is
 * true, the path text is not escaped again, and the mock response rides along as a request tag.
 */
package com.melralor.core.network.connector.zubron

import com.melralor.core.network.MockResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Tag

interface ZubronRetrofitApi {
    @JvmSuppressWildcards
    @POST("{path}")
    suspend fun post(
        @HeaderMap headers: Map<String,String>,
        @Path(value = "path", encoded = true) path: String,
        @Body body: RequestBody?,
        @Tag mock: MockResponse? = null
    ): Response<ResponseBody>
}
