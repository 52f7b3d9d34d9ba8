/*
 * Intercepts outgoing requests and, when mock responses are enabled in the build and the request
 * carries a mock tag, answers locally instead of calling the network. An error type on the mock
 * selects a thrown timeout, an IOException, or a synthetic HTTP 500, 401 or 412 response. Without
 * an error, the mock body is returned as a 200 response. Untagged requests, disabled mocking or a
 * missing body all fall through to the real chain. Each synthetic outcome first blocks for the
 * mock's delay to imitate latency.
 */
package com.melralor.core.network.connector.zubron

import com.melralor.core.implementations.BuildConfig
import com.melralor.core.network.MockResponse
import com.melralor.core.network.error.ErrorType

import java.io.IOException
import java.net.SocketTimeoutException

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Class to be used for mocking RPC api calls
 */
internal class MockInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Reads the MockResponse object attached to the request as a typed tag, such as one set
        // through a Retrofit @Tag parameter.
        val response = chain.request().tag(MockResponse::class.java)

        // Comparing with true means a null or false flag both disable mocking.
        return if (response == null || BuildConfig.MOCK_NETWORK_RESPONSE != true) {
            chain.proceed(chain.request())
        } else {
            // Read once before branching, so error responses carry the same mock body as success.
            val body = response.getMockResponse()
            if (response.error != null) {
                when (response.error) {
                    ErrorType.TIMEOUT -> {
                        // runBlocking suspends nothing here; it blocks the OkHttp worker thread
                        // for the delay.
                        runBlocking {
                            delay(response.delay)
                        }

                        // Thrown after the delay, so callers see a timeout only once the mocked
                        // latency has passed.
                        throw SocketTimeoutException("MOCKED: SocketTimeoutException")
                    }

                    ErrorType.SERVER -> {
                        runBlocking {
                            delay(response.delay)
                        }

                        // Server error mock: status 500 with the mock body as JSON.
                        Response.Builder()
                            .request(chain.request())
                            .protocol(Protocol.HTTP_2)
                            .code(500)
                            .message("mock response")
                            .body(
                                body.run {
                                    ResponseBody.create(
                                        MediaType.parse("application/json"),
                                        body
                                    )
                                }
                            )
                            .build()
                    }

                    // Unauthorized mock: status 401 with the mock body.
                    ErrorType.UNAUTHORIZED -> {
                        runBlocking {
                            delay(response.delay)
                        }

                        Response.Builder()
                            .request(chain.request())
                            .protocol(Protocol.HTTP_2)
                            .code(401)
                            .message("mock response")
                            .body(
                                body.run {
                                    ResponseBody.create(
                                        MediaType.parse("application/json"),
                                        body
                                    )
                                }
                            )
                            .build()
                    }

                    // Session expiry is mapped to status 412.
                    ErrorType.SESSION_EXPIRED -> {
                        runBlocking {
                            delay(response.delay)
                        }

                        Response.Builder()
                            .request(chain.request())
                            .protocol(Protocol.HTTP_2)
                            .code(412)
                            .message("mock response")
                            .body(
                                body.run {
                                    ResponseBody.create(
                                        MediaType.parse("application/json"),
                                        body
                                    )
                                }
                            )
                            .build()
                    }

                    else -> {
                        // Any other error type fails the call with an IOException and no delay.
                        throw IOException("Not handled mock ")
                    }
                }
            } else {
                // A mock with neither error nor body does not short-circuit; the real request is
                // sent.
                if (body != null) {
                    runBlocking {
                        delay(response.delay)
                    }

                    val responseBuilder = Response.Builder()
                        .request(chain.request())
                        .protocol(Protocol.HTTP_2)
                        .code(200)
                        .message("mock response")
                        .body(
                            body.run {
                                ResponseBody.create(
                                    MediaType.parse("application/json"),
                                    body
                                )
                            }
                        )

                    responseBuilder.build()
                } else {
                    chain.proceed(chain.request())
                }
            }
        }
    }
}
