/*
 * Sends backend requests through Retrofit and OkHttp, decodes the JSON replies and reports each
 * outcome to analytics and to the caller's callback. getData builds the Accept header and the body
 * as deferred providers and hands them to mooRequest, which checks connectivity, wraps them in a
 * MibRequest with a response handler and puts it on the shared NetworkQueue. Successful replies
 * are decoded against the resource's contract, failed status codes go through onResponseError, and
 * socket timeouts are queued again after a delay. Requests answered with 412 wait in the
 * "session-required" queue; the app-event subscription started in init resumes that queue after a
 * session refresh and clears it on logout.
 */
package com.melralor.core.network.connector.mib

import android.os.Handler
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.implementations.AppEvent
import com.melralor.core.implementations.BuildConfig
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SystemEvents
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.network.ConnectivityHelper
import com.melralor.core.network.INetworkClient
import com.melralor.core.network.INetworkResource
import com.melralor.core.network.INetworkResponse
import com.melralor.core.network.NetworkQueue
import com.melralor.core.network.connector.mib.contracts.ErrorResponse
import com.melralor.core.network.connector.mib.contracts.MibConfiguration
import com.melralor.core.network.connector.mib.contracts.MibResponse
import com.melralor.core.network.connector.mib.interfaces.MibRetrofitApi
import com.melralor.core.network.connector.mib.interfaces.RetrofitResponse
import com.melralor.core.network.connector.mib.utils.MibHelper
import com.melralor.core.network.error.ErrorType
import com.melralor.core.network.error.NetworkException
import io.reactivex.disposables.Disposable
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * MIB API Network client, implements connectivity interface
 */
class MibManager(settings: Map<String, Any?>) : INetworkClient {

    /**
     * Built from settings on first access, which is the first getRetrofitClient call or header
     * build, not at construction.
     */
    private val configuration: MibConfiguration by lazy { MibHelper.getConfiguration(settings) }
    /**
     * Assigned in init, so it is non-null unless reassigned; when null, mooRequest executes
     * directly, and every queue step (removal, timeout requeue, 412 parking) is skipped through
     * the safe calls.
     */
    internal var queueManager: NetworkQueue? = null

    private var retrofitClient: MibRetrofitApi? = null

    init {
        subscribeAppEvents()
        queueManager = NetworkQueue(10)
    }

    /**
     * Configure Retrofit client
     */
    private fun getRetrofitClient(): MibRetrofitApi {
        var client = retrofitClient
        if (client == null) {

            // The scalars converter handles plain String bodies, matching the String that
            // bodyProvider supplies; JSON decoding happens later with kotlinx.serialization, not
            // in Retrofit.
            client = Retrofit.Builder()
                .client(okHttpBuilder())
                .baseUrl(MibHelper.getBaseUrl(configuration))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(MibRetrofitApi::class.java)
        }

        return client!!
    }

    /**
     * Set up OKHTTP client with required dependencies
     */
    private fun okHttpBuilder(): OkHttpClient {
        // A connect or read that exceeds these limits surfaces as SocketTimeoutException, the one
        // error that onError retries.
        val builder = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)


        // Full body logging, headers included, is added only in debug builds.
        if (BuildConfig.DEBUG == true) {
            builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        }

        // OkHttp calls application interceptors in the order they are added, so in debug builds
        // the logging interceptor runs before this one.
        builder.addInterceptor(MockInterceptor())
        return builder.build()
    }

    /**
     * Execute request for Mib framework
     * @param resource is the target resource
     * @param params contains additional parameters for the request
     * @param callback handles API response
     */
    override fun <C> getData(
        resource: INetworkResource<C>,
        params: Map<String, Any?>,
        callback: INetworkResponse<C>
    ) {
        // resource.name serves both as the endpoint and as the analytics endpoint label; headers
        // and body are passed as lambdas, so their values are not computed here.
        mooRequest(resource, resource.name, {
            // For example, versionAPI "2" gives the Accept value "application/vnd.melralor.2+json".
            val s = String.format("application/vnd.melralor.%s+json", configuration.versionAPI)
            MibHelper.getHeaders(mapOf(Pair("Accept", s)))
        }, {
            // Request parameters are turned into the String body that mooRequest's bodyProvider
            // expects.
            MibHelper.getParams(params)
        }, callback)
    }

    /**
     * Execute HTTP request for Mib framework
     * @param resource is the target resource
     * @param endpoint is the request endpoint
     * @param callback handles API response
     * @param bodyProvider provides the request body data
     * @param headersProvider provides the request headers
     */
    private fun <C> mooRequest(
        resource: INetworkResource<C>,
        endpoint: String,
        headersProvider: () -> Map<String, String>,
        bodyProvider: () -> String,
        callback: INetworkResponse<C>? = null
    ) {
        MooLog.d(TAG, "REQUEST")
        // Checked before anything is built or queued, so an offline call sends no analytics event;
        // with a null callback the failure is simply dropped.
        if (!ConnectivityHelper.isConnected()) {
            MooLog.d(TAG, "INTERNET NOT AVAILABLE")
            callback?.onFailure(NetworkException(ErrorType.CONNECTIVITY))
            return
        }

        // Created before the handler object so the handler can remove this exact instance from the
        // queue or queue it again.
        val request = MibRequest(endpoint, getRetrofitClient())
        val retrofitResponse = object : RetrofitResponse {

            override fun onResponse(response: Response<ResponseBody>) {
                // Remove request from the queue
                queueManager?.removeRequest(request)
                // Monitor network response
                val analyticsData = response.raw()
                // Measures time on the wire for every HTTP reply, error codes included; e.g. sent
                // at 1000 ms and received at 1350 ms gives 350.
                val totalTime = analyticsData.receivedResponseAtMillis() - analyticsData.sentRequestAtMillis()
                // A missing X-Request-ID header yields null, which getAnalyticsParams leaves out
                // of the map.
                val analyticsParams = getAnalyticsParams(resource.name, response.code().toLong(), totalTime, response.headers().get("X-Request-ID"))
                MooAnalytics.sendEvent(MooAnalyticEvent.ZUBRON_REQUEST, analyticsParams)
                if (response.isSuccessful) {
                    // A null body becomes "", and decoding an empty string fails, so it ends as a
                    // CONTRACT failure rather than a success.
                    val string = response.body()?.string() ?: ""
                    MooLog.d(TAG, "RESOURCE OK (${resource.name})")
                    try {
                        // The reply is read as a MibResponse envelope typed by resource.contract,
                        // and only its data reaches the callback; unknown keys are ignored and
                        // lenient parsing accepts loosely formatted JSON.
                        val decodedResponse = Json { ignoreUnknownKeys = true; isLenient = true }.decodeFromString(MibResponse.serializer(resource.contract), string)
                        callback?.onResponse(decodedResponse.data)

                    } catch (e: Exception) {
                        // callback.onResponse runs inside the try, so an IllegalStateException
                        // raised by the callback itself is also reported as CONTRACT; any other
                        // exception type is rethrown out of onResponse.
                        when (e) {
                            is SerializationException,
                            is IllegalStateException -> {
                                MooLog.d(TAG, "CONTRACT ERROR (${resource.name}): ${e.message}")
                                callback?.onFailure(NetworkException(ErrorType.CONTRACT, e))
                            }
                            else -> {
                                throw e
                            }
                        }
                    }

                } else {
                    // The request is passed along so a 412 can park it for re-execution.
                    onResponseError(request, response, callback)
                }
            }

            override fun onRetry(attempt: Int) {
                callback?.onRetry(attempt)
            }

            override fun onError(error: Throwable) {
                MooLog.d(TAG, "RESOURCE ERROR: ${error.message}")
                // Remove request from the queue
                queueManager?.removeRequest(request)
                // Monitor action
                val analyticsParams = getAnalyticsParams(resource.name, 0)
                MooAnalytics.sendEvent(MooAnalyticEvent.ZUBRON_REQUEST, analyticsParams)
                // Only timeouts are retried: with attemptCount 2 the request is queued again after
                // 5000 ms, while with attemptCount 3 the caller gets SERVER. Handler() binds to
                // the calling thread's Looper, so this path needs one.
                if (error is SocketTimeoutException) {
                    // Enqueue failed requests
                    if (request.attemptCount < 3) {
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                queueManager?.enqueueRequest(request)
                            }
                        }, 5000)
                    } else {
                        callback?.onFailure(NetworkException(ErrorType.SERVER))
                    }
                } else {
                    callback?.onFailure(NetworkException(ErrorType.SERVER))
                }
            }
        }

        // The request is fully configured before it reaches the queue, which may start it right
        // away.
        request
            .setBody(bodyProvider)
            .setHeaders(headersProvider)
            .setCallback(retrofitResponse)
            .setMockResponse(resource.mockResponse)

        // Try to execute the request, if queue is available, add to queue
        if (queueManager != null) {
            queueManager?.enqueueRequest(request)
        } else {
            // No queue available, execute request
            request.execute()
        }
    }

    /**
     * Handle an unsuccessful backend response according to its status code
     */
    internal fun <C> onResponseError(request: MibRequest, response: Response<ResponseBody>, callback: INetworkResponse<C>?) {

        // A 401 triggers logout and leaves the callback uncalled; a 412 also gives no immediate
        // answer, because the request is parked and runs again after the refresh.
        when (response.code()) {
            // User has been disconnected
            401 -> Router.triggerLogout(true)
            // Session key is missing, refresh session and re-execute the request
            412 -> {
                // Parked before refreshSession is called so the request is already waiting when
                // onSessionRefresh resumes this queue.
                queueManager?.enqueueCustomQueueRequest("session-required", request)
                ConfigurationManager.session.refreshSession()
            }
            // Only 500 replies are parsed for a server-supplied message; other failure codes, such
            // as 404 or 503, get the generic errorResponse text.
            500 -> {
                try {
                    // Try to parse response error
                    val responseString = response.errorBody()?.string()
                    if (responseString != null) {
                        MooLog.d(TAG, "RESOURCE ERROR RESPONSE: $responseString")
                        // The server's own message is passed to the caller; the return skips the
                        // generic fallback below.
                        val decoded = Json { ignoreUnknownKeys = true; isLenient = true }.decodeFromString(ErrorResponse.serializer(), responseString)
                        callback?.onFailure(NetworkException(ErrorType.SERVER, message = decoded.message))
                        return
                    }
                    callback?.onFailure(NetworkException(ErrorType.SERVER, message = MooResources.getMooString("errorResponse")))
                } catch (e: Exception) {
                    // A body that cannot be parsed yields errorJsonDecode, while any other
                    // failure, such as reading the body, yields errorResponse.
                    when (e) {
                        is SerializationException,
                        is IllegalStateException -> {
                            MooLog.e(TAG, "Error response body could not be parsed", e)
                            callback?.onFailure(NetworkException(ErrorType.SERVER, e, MooResources.getMooString("errorJsonDecode")))
                        }
                        else -> {
                            MooLog.e(TAG, "Error response body could not be read", e)
                            callback?.onFailure(NetworkException(ErrorType.SERVER, e, MooResources.getMooString("errorResponse")))
                        }
                    }
                }
            }
            else -> {
                callback?.onFailure(NetworkException(ErrorType.SERVER, message = MooResources.getMooString("errorResponse")))
            }
        }

    }

    /**
     * Build the request response parameters to be sent to the analytics
     */
    private fun getAnalyticsParams(endpoint:String, code: Long, responseTime: Long? = null, requestId:String? = null): Map<String, Any> {
        // A reply with code 200, time 350 and a request id gives four entries; onError's call
        // gives only status and endpoint.
        return mutableMapOf<String, Any>(
            MooAnalyticsParams.STATUS to code,
            MooAnalyticsParams.ENDPOINT to endpoint).apply {
            responseTime?.let { this.put(MooAnalyticsParams.RESPONSE_TIME, it) }
            requestId?.let { this.put(MooAnalyticsParams.REQUEST_ID, it) }
        }
    }

    /**
     * Clear the session-required queue. This is
     * done when the user logs out
     */
    private fun cancelRequests() {
        // Drops parked 412 requests so they do not run again under a later session.
        queueManager?.removeCustomQueue("session-required")
    }

    /**
     * Event handler
     * Resume pending tasks after session refresh, cancel when the user logs out
     */
    private fun subscribeAppEvents(): Disposable {
        // doOnError only logs; the subscription is made once, from init.
        return SystemEvents.appEventFlowable
            .doOnNext { event ->
                when (event) {
                    // Runs every request parked by a 412 in onResponseError.
                    AppEvent.onSessionRefresh -> {
                        MooLog.d(TAG, "Session event received")
                        // We received a refresh token event
                        // Resume the tasks pending on the session-required queue
                        queueManager?.resumeCustomQueue("session-required")
                    }
                    AppEvent.onLogout -> {
                        // Cancel session dependent requests
                        cancelRequests()
                    }
                    else -> Unit
                }
            }
            .doOnError { e ->
                MooLog.e(TAG, "Event Error", e)
            }
            .subscribe()
    }

    companion object {
        /**
         * Tag used for every log line this class writes.
         */
        const val TAG = "MibManager"
    }
}
