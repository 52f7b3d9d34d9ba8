package com.melralor.core.network.connector.mib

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
 * A network interceptor that allows mocking of HTTP responses for testing purposes.
 *
 * This interceptor intercepts HTTP requests and checks if a [MockResponse] is attached to the request.
 * If a [MockResponse] is found and the [BuildConfig.MOCK_NETWORK_RESPONSE] flag is enabled,
 * it returns a mock response with the specified behavior (e.g., success, error, timeout).
 * Otherwise, it proceeds with the actual network request.
 *
 * ### How it works
 * 1. The interceptor checks if a [MockResponse] is attached to the request via its tag.
 * 2. If [BuildConfig.MOCK_NETWORK_RESPONSE] is true and [MockResponse] exists:
 *     - If an [ErrorType] is specified, it throws the appropriate error or returns an error response.
 *     - Otherwise, if mock JSON is available, it constructs a successful mock response with a 200 status code,
 *       else the actual network request is executed.
 * 3. If no [MockResponse] is attached, it proceeds with the actual network request.
 *
 * @see MockResponse For details on how to configure mock responses.
 * @see ErrorType For supported error types.
 */
class MockInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The tag is looked up by class, so only a MockResponse attached under that exact class
        // key is found; requests without one return null here and go to the network.
        val mockResponse = chain.request().tag(MockResponse::class.java)
        return if (mockResponse != null && BuildConfig.MOCK_NETWORK_RESPONSE == true) {
            val json = mockResponse.getMockResponse()
            when (mockResponse.error) {
                ErrorType.SERVER -> {
                    // The interceptor runs synchronously on OkHttp's calling thread, so the
                    // simulated latency blocks that thread for the delay in milliseconds.
                    runBlocking { delay(mockResponse.delay) }
                    Response.Builder()
                        .request(chain.request())
                        .protocol(Protocol.HTTP_2)
                        .message("mock response")
                        .body(
                            ResponseBody.create(MediaType.parse("application/json"), json)
                        )
                        .code(500)
                        .build()
                }
                ErrorType.UNAUTHORIZED -> {
                    runBlocking { delay(mockResponse.delay) }
                    Response.Builder()
                        .request(chain.request())
                        .protocol(Protocol.HTTP_2)
                        .message("mock response")
                        .body(
                            ResponseBody.create(MediaType.parse("application/json"), json)
                        )
                        .code(401)
                        .build()
                }
                // In this mock, session expiry is signalled with HTTP 412 rather than 401.
                ErrorType.SESSION_EXPIRED -> {
                    runBlocking { delay(mockResponse.delay) }
                    Response.Builder()
                        .request(chain.request())
                        .protocol(Protocol.HTTP_2)
                        .message("mock response")
                        .body(
                            ResponseBody.create(MediaType.parse("application/json"), json)
                        )
                        .code(412)
                        .build()
                }
                ErrorType.TIMEOUT -> {
                    runBlocking { delay(mockResponse.delay ) }
                    // SocketTimeoutException is an IOException, so callers see it on the same
                    // failure path as a real timeout and no response is returned.
                    throw SocketTimeoutException("MOCKED: SocketTimeoutException")
                }
                // No error type means a success mock, but only when JSON is present.
                null -> {
                    if (json != null) {
                        runBlocking { delay(mockResponse.delay) }
                        Response.Builder()
                            .request(chain.request())
                            .protocol(Protocol.HTTP_2)
                            .message("mock response")
                            .body(
                                ResponseBody.create(MediaType.parse("application/json"), json)
                            )
                            .code(200)
                            .build()
                    } else {
                        // Without mock JSON the real request is sent immediately, with no
                        // simulated delay.
                        chain.proceed(chain.request())
                    }
                }
                else -> throw IOException("Not handled mock ")
            }
        } else {
            // With the build flag off, tagged requests also reach the network unchanged.
            chain.proceed(chain.request())
        }
    }
}
