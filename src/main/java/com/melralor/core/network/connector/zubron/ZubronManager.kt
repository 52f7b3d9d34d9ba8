/*
 * Sends HTTP requests to the Zubron backend through Retrofit and OkHttp, and turns their responses
 * into typed results or NetworkException failures for an optional INetworkResponse callback. The
 * public getData picks a request path by resource name. zubronRequest and mooRequest each build a
 * ZubronRequest, attach a RetrofitResponse to it, and hand it to the shared NetworkQueue, or run
 * it directly when the queue is null. Every response updates the saved session from its headers
 * and sends a ZUBRON_REQUEST analytics event before the body is handled. Requests rejected with
 * 412 wait in the "session-required" custom queue, which the app-event subscription started in
 * init resumes on a session refresh and drops on logout.
 */
package com.melralor.core.network.connector.zubron

import android.os.Handler
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.implementations.AppEvent
import com.melralor.core.implementations.BuildConfig
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SystemEvents
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.network.ConnectivityHelper
import com.melralor.core.network.INetworkClient
import com.melralor.core.network.INetworkResource
import com.melralor.core.network.INetworkResponse
import com.melralor.core.network.NetworkQueue
import com.melralor.core.network.connector.zubron.contracts.MooErrorResponse
import com.melralor.core.network.connector.zubron.contracts.MooResponse
import com.melralor.core.network.connector.zubron.contracts.ZubronConfiguration
import com.melralor.core.network.connector.zubron.contracts.ZubronResponse
import com.melralor.core.network.connector.zubron.interfaces.RetrofitResponse
import com.melralor.core.network.connector.zubron.utils.ZubronHelper
import com.melralor.core.network.error.ErrorType
import com.melralor.core.network.error.NetworkException
import io.reactivex.disposables.Disposable
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * INetworkClient for the Zubron backend; the settings map is only read when configuration is first
 * used, not during construction.
 */
class ZubronManager(settings: Map<String, Any?>) : INetworkClient {
    //region VARIABLES
    //-------------------------------------------------------------------------------
    //VARIABLES
    //-------------------------------------------------------------------------------
    private var retrofitClient: ZubronRetrofitApi? = null
    /**
     * Built from the constructor settings on first access; it supplies the base URL, secretKey and
     * versionAPI used by headers, endpoints and analytics.
     */
    private val configuration: ZubronConfiguration by lazy { ZubronHelper.getConfiguration(settings) }
    /**
     * Shared by every request: the callbacks remove and re-add requests through it, and 412
     * handling parks requests in its "session-required" custom queue.
     */
    internal var queueManager: NetworkQueue? = NetworkQueue(10)

    init {
        // Subscribes at construction so session-refresh and logout events can act on queued
        // requests from the first call on.
        subscribeAppEvents()
    }

    //region NETWORK CLIENT SERVICE
    //-------------------------------------------------------------------------------
    //NETWORK CLIENT SERVICE
    //-------------------------------------------------------------------------------
    override fun <C> getData(resource: INetworkResource<C>, params: Map<String, Any?>, callback: INetworkResponse<C>) {
        // Wraps the resource's contract serializer, name and mock response so the request paths
        // below can decode the body and attach the mock.
        val api = ZubronApi(resource.contract, resource.name, resource.mockResponse)
        // Dispatch is by exact name: "auth/login" uses mooRequest with extra Country and unique-id
        // headers, "push/register" uses zubronRequest with an unversioned endpoint, and any other
        // name uses the private getData overload with default headers.
        when (resource.name){
            "auth/login" -> userAuth(api, params, callback)
            "push/register" -> pushRegister(api, params, callback)
            else -> getData(api, params, callback)
        }
    }
    //endregion

    //region ZUBRON PART 1
    //-------------------------------------------------------------------------------
    //ZUBRON PART 1
    //-------------------------------------------------------------------------------
    private fun getRetrofitClient(): ZubronRetrofitApi {
        // When retrofitClient is null, the client is assembled from okHttpBuilder and the
        // configured base URL; JSON is decoded by hand in the RetrofitResponse callbacks with
        // kotlinx.serialization, not by a Retrofit converter.
        return retrofitClient ?: Retrofit.Builder()
            .client(okHttpBuilder())
            .baseUrl(ZubronHelper.getBaseUrl(configuration))
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(ZubronRetrofitApi::class.java)
    }

    @Suppress("MagicNumber")
    private fun okHttpBuilder(): OkHttpClient {
        // Connect, read and write each time out after 60 seconds; such a timeout surfaces as
        // SocketTimeoutException, which onError retries.
        val builder = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)

        // Full request and response bodies are logged only in debug builds.
        if (BuildConfig.DEBUG == true) {
            builder.addInterceptor(HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY))
        }

        // Added last, so in debug builds the logging interceptor sees each call before this one
        // does.
        builder.addInterceptor(MockInterceptor())
        return builder.build()
    }
    //endregion

    //region ZUBRON CUSED
    //-------------------------------------------------------------------------------
    //ZUBRON CUSED
    //-------------------------------------------------------------------------------
    internal fun <C> pushRegister(resource: ZubronApi<C>, params: Map<String, Any?>, callback: INetworkResponse<C>? = null) {
        // Uses resource.mashup as given, without the versionAPI prefix, with default headers built
        // from configuration.secretKey; the response is decoded without the MooResponse wrapper.
        zubronRequest(resource,
            resource.mashup,
            { ZubronHelper.getHeaders(null, configuration.secretKey) },
            { ZubronHelper.getParams(params) },
            callback
        )
    }

    private fun <C> userAuth(resource: ZubronApi<C>, params: Map<String, Any?>, callback: INetworkResponse<C>? = null) {
        // The endpoint is versioned; for example, versionAPI "v2" and mashup "auth/login" give
        // "v2/auth/login". Country and an x-zubron-uniqueid value derived from the device UUID and
        // secretKey are added to the default headers.
        mooRequest(resource,
            String.format("%s/%s", configuration.versionAPI, resource.mashup),
            { ZubronHelper.getHeaders(mapOf(
                "Country" to ZubronHelper.getCountry(),
                "x-zubron-uniqueid" to ZubronHelper.getEncryptedId(ZubronHelper.getUUID(), configuration.secretKey)
            ), configuration.secretKey) },
            { ZubronHelper.getParams(params) },
            callback
        )
    }
    //endregion

    //region ZUBRON
    //-------------------------------------------------------------------------------
    //ZUBRON
    //-------------------------------------------------------------------------------
    private fun <C> getData(resource: ZubronApi<C>, params: Map<String, Any?>, callback: INetworkResponse<C>? = null) {
        // Fallback for every resource name other than the two special cases: versioned endpoint,
        // default headers and MooResponse decoding.
        mooRequest(resource,
            String.format("%s/%s", configuration.versionAPI, resource.mashup),
            { ZubronHelper.getHeaders(null, configuration.secretKey) },
            { ZubronHelper.getParams(params) },
            callback
        )
    }

    /**
     * Headers and body arrive as functions and are passed to the request unevaluated; the callback
     * is optional, so every notification below is null-safe.
     */
    private fun <C> zubronRequest(
        resource: ZubronApi<C>,
        endpoint: String,
        headers: () -> Map<String, String>,
        body: () -> String,
        callback: INetworkResponse<C>? = null
    ) {
        MooLog.d(TAG, "ZUBRON REQUEST")

        // Offline calls fail at once with CONNECTIVITY and never reach the queue or analytics.
        if (!ConnectivityHelper.isConnected()) {
            MooLog.d(TAG, "INTERNET NOT AVAILABLE")
            callback?.onFailure(NetworkException(ErrorType.CONNECTIVITY))
            return
        }

        // One ZubronRequest per call; the callbacks below remove or re-add this same instance in
        // the queue.
        val request = ZubronRequest(endpoint, getRetrofitClient())

        val retrofitResponse = object : RetrofitResponse {
            override fun onResponse(response: Response<ResponseBody>) {
                // Removed first, so a finished request leaves the queue whatever its status code.
                queueManager?.removeRequest(request)

                // Any response, successful or not, may carry a new session id, and it is stored
                // before the body is examined.
                getSession(response.headers())

                // Round-trip time from OkHttp's raw timestamps; for example, sent at 1000 and
                // received at 1350 gives 350 ms.
                val millis =
                    response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()

                // This path reports the full endpoint string, while mooRequest reports only the
                // mashup.
                getAnalyticsParams(endpoint, response.code().toLong(), millis, response.headers()["request-id"]).also {
                    MooAnalytics.sendEvent(MooAnalyticEvent.ZUBRON_REQUEST, it)
                }

                if (response.isSuccessful) {
                    // A missing body becomes an empty string, which fails to decode and so ends as
                    // a CONTRACT failure.
                    val responseBody = response.body()?.string() ?: ""
                    MooLog.d(TAG, "MASHUP OK (${resource.mashup})")

                    try {
                        // Lenient parsing that skips unknown keys; the payload sits directly under
                        // the response field, with no MooResponse data wrapper.
                        val zubronResponse = Json { ignoreUnknownKeys = true; isLenient = true }.decodeFromString(
                            ZubronResponse.serializer(
                                resource.contract
                            ),
                            responseBody
                        )
                        callback?.onResponse(zubronResponse.response)
                    } catch (exception: Exception) {
                        // Only decoding errors become CONTRACT failures; any other exception,
                        // including one thrown from the callback itself, propagates out of
                        // onResponse.
                        if (exception is SerializationException || exception is IllegalStateException) {
                            MooLog.d(TAG, "CONTRACT ERROR (${resource.mashup}): ${exception.message}")
                            callback?.onFailure(NetworkException(ErrorType.CONTRACT, exception))
                        } else
                            throw exception
                    }
                } else {
                    // A 401 triggers logout and the callback gets no result; other error statuses
                    // report a generic SERVER failure without parsing the error body.
                    if (response.code() == 401) {
                        Router.triggerLogout(false)
                    } else {
                        callback?.onFailure(NetworkException(
                            ErrorType.SERVER,
                            message = MooResources.getMooString("errorResponse")))
                    }
                }
            }

            // Forwards the request's retry attempt numbers to the caller unchanged.
            override fun onRetry(attempt: Int) {
                callback?.onRetry(attempt)
            }

            override fun onError(error: Throwable) {
                MooLog.d(TAG, "MASHUP ERROR: ${error.message}")

                queueManager?.removeRequest(request)

                // A failed transport reports status 0 and omits response time and request id,
                // which gives a three-entry analytics map.
                getAnalyticsParams(endpoint, 0).also {
                    MooAnalytics.sendEvent(MooAnalyticEvent.ZUBRON_REQUEST, it)
                }

                // Timeouts are re-queued after a delay until the attempt limit is reached
                if (error is SocketTimeoutException) {
                    // With attemptCount 0, 1 or 2 the request is re-enqueued after 5000 ms; at 3
                    // the caller gets a SERVER failure. Handler() binds to the calling thread's
                    // Looper, so onError must run on a thread that has one.
                    if (request.attemptCount < 3)
                        Handler().postDelayed({ queueManager?.enqueueRequest(request) }, 5000)
                    else
                        callback?.onFailure(NetworkException(ErrorType.SERVER))
                } else callback?.onFailure(NetworkException(ErrorType.SERVER))
            }
        }

        // Configured before queuing, so the request is complete when the queue runs it; the mock
        // response comes from the resource.
        request.setBody(body)
            .setHeaders(headers)
            .setCallback(retrofitResponse)
            .setMockResponse(resource.mock)

        // With a queue the request waits its turn; with queueManager null it executes immediately.
        queueManager?.enqueueRequest(request) ?: request.execute()
    }
    //endregion

    //region MOO
    //-------------------------------------------------------------------------------
    //MOO
    //-------------------------------------------------------------------------------
    private fun <C> mooRequest(
        resource: ZubronApi<C>,
        endpoint: String,
        headers: () -> Map<String, String>,
        body: () -> String,
        callback: INetworkResponse<C>? = null
    ) {
        // Same flow as zubronRequest except in three points: the body is decoded as MooResponse
        // and only its data is returned, analytics report the mashup instead of the endpoint, and
        // error statuses go through onResponseError.
        MooLog.d(TAG, "ZUBRON REQUEST")

        if (!ConnectivityHelper.isConnected()) {
            MooLog.d(TAG, "INTERNET NOT AVAILABLE")
            callback?.onFailure(NetworkException(ErrorType.CONNECTIVITY))
            return
        }

        val request = ZubronRequest(endpoint, getRetrofitClient())

        val retrofitResponse = object : RetrofitResponse {
            override fun onResponse(response: Response<ResponseBody>) {
                queueManager?.removeRequest(request)

                getSession(response.headers())

                val millis =
                    response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()

                getAnalyticsParams(resource.mashup, response.code().toLong(), millis, response.headers()["request-id"]).also {
                    MooAnalytics.sendEvent(MooAnalyticEvent.ZUBRON_REQUEST, it)
                }

                if (response.isSuccessful) {
                    val responseBody = response.body()?.string() ?: ""
                    MooLog.d(TAG, "MASHUP OK (${resource.mashup})")

                    try {
                        // The contract serializer is nested inside MooResponse inside
                        // ZubronResponse, so the caller receives response.data rather than
                        // response.
                        val zubronResponse = Json { ignoreUnknownKeys = true; isLenient = true }.decodeFromString(
                            ZubronResponse.serializer(
                                MooResponse.serializer(resource.contract)
                            ),
                            responseBody
                        )
                        callback?.onResponse(zubronResponse.response.data)
                    } catch (exception: Exception) {
                        if (exception is SerializationException || exception is IllegalStateException) {
                            MooLog.d(TAG, "CONTRACT ERROR (${resource.mashup}): ${exception.message}")
                            callback?.onFailure(NetworkException(ErrorType.CONTRACT, exception))
                        } else
                            throw exception
                    }
                } else {
                    // Unlike zubronRequest, non-2xx responses are split by HTTP status and by the
                    // error body's own code.
                    onResponseError(resource, request, response, callback)
                }
            }

            override fun onRetry(attempt: Int) {
                callback?.onRetry(attempt)
            }

            override fun onError(error: Throwable) {
                MooLog.d(TAG, "MASHUP ERROR: ${error.message}")

                queueManager?.removeRequest(request)

                getAnalyticsParams(resource.mashup, 0).also {
                    MooAnalytics.sendEvent(MooAnalyticEvent.ZUBRON_REQUEST, it)
                }

                // Timeouts are re-queued after a delay until the attempt limit is reached
                if (error is SocketTimeoutException) {
                    // Same retry rule as zubronRequest: below 3 attempts, re-enqueue after 5000
                    // ms; otherwise report SERVER.
                    if (request.attemptCount < 3)
                        Handler().postDelayed({ queueManager?.enqueueRequest(request) }, 5000)
                    else
                        callback?.onFailure(NetworkException(ErrorType.SERVER))
                } else callback?.onFailure(NetworkException(ErrorType.SERVER))
            }
        }

        request.setBody(body)
            .setHeaders(headers)
            .setCallback(retrofitResponse)
            .setMockResponse(resource.mock)

        queueManager?.enqueueRequest(request) ?: request.execute()
    }

    /**
     * Manages the multiple possible types of error response
     */
    @Suppress("DefaultLocale")
    internal fun <C> onResponseError(
        resource: ZubronApi<C>,
        request: ZubronRequest,
        response: Response<ResponseBody>,
        callback: INetworkResponse<C>?
    ) {
        // Only 500 bodies are parsed, and their inner error.code string, not the HTTP status,
        // picks the error type; for example, HTTP 500 with error code "503" gives MAINTENANCE.
        when (response.code()) {
            500 -> {
                try {
                    // string() reads and consumes the error body; a null error body skips the let
                    // and falls through to the generic SERVER failure after it.
                    response.errorBody()?.string()?.let {
                        MooLog.d(TAG, "MASHUP ERROR (${resource.mashup})")
                        val errorResponse = Json { ignoreUnknownKeys = true; isLenient = true }.decodeFromString(
                            ZubronResponse.serializer(MooErrorResponse.serializer()),
                            it
                        )
                        when (errorResponse.response.error.code) {
                            "403" -> {
                                // The event fires only when a third-party login event is
                                // configured and mooContext parses; otherwise the problem is
                                // logged, and the FORBIDDEN failure below is sent either way.
                                val loginEvent = ConfigurationManager.thirdPartyLogin
                                val params = errorResponse.response.error.mooContext?.let {
                                    MooContext.parseContext(it, null)
                                }
                                if (loginEvent != null && params != null)
                                    Router.triggerEvent(MooEvent(loginEvent), params)
                                else
                                    MooLog.e(TAG, "Third-party login event for '$loginEvent' with '$params' could not be triggered.")

                                callback?.onFailure(NetworkException(
                                    ErrorType.FORBIDDEN,
                                    message = errorResponse.response.error.message,
                                    code = errorResponse.response.error.code,
                                    url = errorResponse.response.error.url)
                                )
                            }
                            "503" -> callback?.onFailure(NetworkException(
                                ErrorType.MAINTENANCE,
                                message = errorResponse.response.error.message,
                                code = errorResponse.response.error.code,
                                url = errorResponse.response.error.url)
                            )
                            else -> callback?.onFailure(NetworkException(
                                ErrorType.SERVER,
                                message = errorResponse.response.error.message))
                        }
                    } ?: callback?.onFailure(NetworkException(
                        ErrorType.SERVER,
                        message = MooResources.getMooString("errorResponse")))
                } catch (exception: Exception) {
                    // Decoding problems report errorJsonDecode; other exceptions, such as an I/O
                    // error while reading the body, report errorResponse.
                    if (exception is SerializationException || exception is IllegalStateException) {
                        MooLog.e(TAG, "Error response body could not be parsed", exception)
                        callback?.onFailure(NetworkException(ErrorType.SERVER, exception, MooResources.getMooString("errorJsonDecode")))
                    } else {
                        MooLog.e(TAG, "Error response body could not be read", exception)
                        callback?.onFailure(NetworkException(ErrorType.SERVER, exception, MooResources.getMooString("errorResponse")))
                    }
                }
            }
            // Logs out without notifying the callback, like zubronRequest's 401 handling.
            401 -> Router.triggerLogout(false)
            412 -> {
                // Hold the request until the session has been refreshed
                queueManager?.enqueueCustomQueueRequest("session-required", request)
                // Enqueued before the refresh starts, so the request is already held when
                // onSessionRefresh resumes the queue; the callback is not called here but by the
                // held request's own RetrofitResponse when it runs again.
                ConfigurationManager.session.refreshSession()
            }
            else -> callback?.onFailure(
                NetworkException(
                    ErrorType.SERVER,
                    message = MooResources.getMooString("errorResponse")
                )
            )
        }
    }
    //endregion

    //region COMMON
    //-------------------------------------------------------------------------------
    //COMMON
    //-------------------------------------------------------------------------------
    internal fun getAnalyticsParams(endpoint: String, code: Long, responseTime: Long? = null, requestId: String? = null): MutableMap<String, Any> {
        // STATUS, ENDPOINT and VERSION are always present; RESPONSE_TIME and REQUEST_ID are added
        // only when non-null, so (endpoint, 0) yields three entries.
        return mutableMapOf<String, Any>(
            MooAnalyticsParams.STATUS to code,
            MooAnalyticsParams.ENDPOINT to endpoint,
            MooAnalyticsParams.VERSION to configuration.versionAPI).also {

            responseTime?.let { time -> it[MooAnalyticsParams.RESPONSE_TIME] = time }
            requestId?.let { id -> it[MooAnalyticsParams.REQUEST_ID] = id }
        }
    }

    internal fun getSession(headers: Headers) {
        // OkHttp header lookup ignores case; only a present header overwrites the stored session,
        // and responses without it leave the session untouched here.
        headers.get("x-zubron-sessionid")?.let {
            MooLog.d("ZubronRequest", "Setting 'sessionId'")
            ZubronHelper.saveSession(it)
        }
    }
    //endregion

    //region REQUEST QUEUE
    //-------------------------------------------------------------------------------
    //REQUEST QUEUE
    //-------------------------------------------------------------------------------
    private fun cancelRequests() {
        // Drops the "session-required" queue that 412 responses fill; it is called on logout.
        queueManager?.removeCustomQueue("session-required")
    }
    //endregion

    //region EVENTS
    //-------------------------------------------------------------------------------
    //EVENTS
    //-------------------------------------------------------------------------------
    private fun subscribeAppEvents(): Disposable {
        // A session refresh resumes requests held by 412 handling and a logout drops them; other
        // events are ignored, and stream errors are only logged.
        return SystemEvents.appEventFlowable
            .doOnNext { event ->
                when (event) {
                    AppEvent.onSessionRefresh -> {
                        MooLog.d(TAG, "Session event received")
                        queueManager?.resumeCustomQueue("session-required")
                    }
                    AppEvent.onLogout -> {
                        cancelRequests()
                    }
                    else -> Unit
                }
            }
            .doOnError { e -> MooLog.e(TAG, "Event Error", e) }
            .subscribe()
    }
    //endregion

    companion object {
        /**
         * Log tag used throughout except in getSession, which logs under "ZubronRequest".
         */
        const val TAG = "ZubronManager"
    }
}
