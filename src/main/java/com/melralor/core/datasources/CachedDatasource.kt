/*
 * Serves entities of type E by combining a local cache with network fetches. A getData or userAuth
 * call registers its handler under a Request made of the key and the current session id, answers
 * from LocalDatasource when it can, and starts a NetworkManager fetch once the stored last-update
 * time is older than the refresh interval. Network results are mapped to E, then persisted or only
 * timestamped, and are handed to the handler only while the session id still matches. The shared
 * callbackList both blocks duplicate in-flight requests and routes async results, and app events
 * reload the local store.
 */
package com.melralor.core.datasources

import com.melralor.core.datasources.error.DatasourceException
import com.melralor.core.implementations.AppEvent
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.SystemEvents
import com.melralor.core.network.INetworkResource
import com.melralor.core.network.INetworkResponse
import com.melralor.core.network.MockResponse
import com.melralor.core.network.NetworkManager
import com.melralor.core.network.error.NetworkException
import io.reactivex.disposables.Disposable
import java.sql.Timestamp
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * E is the entity handed to handlers and C is the contract type decoded from the network;
 * repository is read only by the deprecated getData, which does nothing when it is null.
 */
class CachedDatasource<E : MooEntity, C>(
    val repository: ResponseHandler<E>? = null,
    val api: IMooApi<E, C>,
    val name: String,
    val persist: Boolean = true
) {

    /**
     * An entry means a call for that key and session is still open. Because Request is a data
     * class, the same key under a new session id gets its own entry. Entries are removed when a
     * fetch finishes or when the cache alone answered.
     */
    private val callbackList: MutableMap<Request, ResponseHandler<E>> = mutableMapOf()
    /**
     * Created on first use; the store is named after this datasource's name.
     */
    private val localDatasource: LocalDatasource<E> by lazy{ LocalDatasource<E>(this.name) }

    init {
        // Subscribing at construction makes every instance react to app events for its whole
        // lifetime.
        this.subscribeAppEvents()
    }

    /** Datasource without repository callback, stored under [key]; [useCache] false keeps no data (see persist). */
    constructor(api: IMooApi<E, C>, key: String, useCache: Boolean = true) : this(null, api, key, useCache)

    /** Datasource without repository callback, stored under [collection]. */
    constructor(apiObject: IMooApi<E, C>, collection: String) : this(null, apiObject, collection)

    /**
     * onResponse can receive a null entity when nothing is cached; progress goes through onUpdate
     * and errors through onFailure.
     */
    interface ResponseHandler<E> {
        fun onUpdate(state: State)
        fun onResponse(response: E?, metadata: LocalDatasource.Metadata?)
        fun onFailure(error: Error)
    }

    @Deprecated("Add a callback")
    fun getData(key: String, params: Map<String, Any>, forceUpdate: Boolean = false) {

        val request = Request(key, ConfigurationManager.session.sessionId)

        this.repository?.let {
            this.callbackList[request] = it

            // Example: with a cached, fresh entity, no fetch starts, the handler gets the cached
            // value once and the entry is dropped; with a stale entity, a fetch starts and the
            // handler gets the cached value now and the network value later.
            if (forceUpdate) {
                this.request(request, params)
            } else {
                val cached = this.localDatasource.get(key)
                val fresh = cached != null && !this.isTimeToRefresh(key)
                if (cached != null) {
                    if (!fresh) this.request(request, params)
                } else {
                    this.request(request, params)
                }
                this.callbackList[request]?.onResponse(cached, this.localDatasource.getMetadata(key))
                    ?: MooLog.e(TAG, "Callback for '$key' not found")
                // Only the fresh case is removed here, because in every other case a fetch is
                // running and its completion removes the entry.
                if (fresh) this.callbackList.remove(request)
            }
        }

    }

    /**
     * A second call for the same key and session while one is open only reports a state; otherwise
     * the cache may answer at once and a fetch starts when the data is stale or missing.
     */
    fun getData(
        key: String,
        params: Map<String, Any?>,
        forceUpdate: Boolean = false,
        callback: ResponseHandler<E>,
        useOutdatedCache: Boolean = true
    ) {
        val request = Request(key, ConfigurationManager.session.sessionId)

        if (!this.callbackList.containsKey(request)) {

            this.callbackList[request] = callback
            // FETCHING is reported first even when the cache will answer straight away.
            this.callbackList[request]?.onUpdate(State.FETCHING)

            val cached = this.localDatasource.get(key)

            if (forceUpdate) {
                // REFRESHING tells the handler that cached data exists while new data is fetched.
                if (cached != null) this.callbackList[request]?.onUpdate(State.REFRESHING)
                this.request(request, params)
            } else {
                // With useOutdatedCache false and stale data, no cached value is sent and the
                // handler waits for the network. Example: lastUpdate 40 minutes ago and the
                // default interval gives no onResponse here, then REFRESHING and a fetch.
                if (!this.isTimeToRefresh(key) || useOutdatedCache) this.callbackList[request]?.onResponse(
                    cached,
                    this.localDatasource.getMetadata(key)
                ) ?: MooLog.e(TAG, "Callback for '$key' not found")

                if (cached != null) {
                    if (this.isTimeToRefresh(key)) {
                        this.callbackList[request]?.onUpdate(State.REFRESHING)
                        this.request(request, params)
                    } else {
                        this.callbackList.remove(request)
                    }
                } else {
                    // No entity but a recent last-update happens when persist is false, since
                    // persistData then records only the time; the handler gets a null entity and
                    // no fetch starts.
                    if (this.isTimeToRefresh(key)) {
                        this.request(request, params)
                    } else {
                        this.callbackList.remove(request)
                    }
                }
            }

        } else {
            // The new callback is not stored; the state goes to the handler that registered first.
            if (this.localDatasource.get(key) != null) {
                this.callbackList[request]?.onUpdate(State.REFRESHING)
            } else {
                this.callbackList[request]?.onUpdate(State.FETCHING)
            }
            MooLog.d(TAG, "There is a request with '$key' running")
        }
    }

    /**
     * Returns whatever is stored, without checking how old it is.
     */
    fun getCachedData(key: String) : E? {
       return this.localDatasource.get(key)
    }

    fun reloadCachedData(key: String) {
       return this.localDatasource.reload()
    }

    fun setData(key: String, params: Map<String, Any?>) {
    }

    /**
     * Like getData, but without forceUpdate the cached value, possibly null, is always delivered
     * first, and fetches go through the private userAuth.
     */
    fun userAuth(
        key: String,
        params: Map<String, Any>,
        forceUpdate: Boolean = false,
        callback: ResponseHandler<E>
    ) {
        val request = Request(key, ConfigurationManager.session.sessionId)

        if (!this.callbackList.containsKey(request)) {

            this.callbackList[request] = callback
            this.callbackList[request]?.onUpdate(State.FETCHING)

            if (forceUpdate) {
                this.userAuth(request, params)
            } else {
                val cached = this.localDatasource.get(key)

                this.callbackList[request]?.onResponse(cached, this.localDatasource.getMetadata(key))
                    ?: MooLog.e(TAG, "Callback for '$key' not found")

                if (cached != null) {
                    if (this.isTimeToRefresh(key)) {
                        this.userAuth(request, params)
                    } else {
                        this.callbackList.remove(request)
                    }
                } else {
                    if (this.isTimeToRefresh(key)) {
                        this.userAuth(request, params)
                    } else {
                        this.callbackList.remove(request)
                    }
                }
            }

        } else MooLog.d(TAG, "There is a userAuth with '$key' running")
    }

    fun pushRegister(params: Map<String, Any>, callback: ResponseHandler<E>) {
        val request = Request("register", "common")

        if (!this.callbackList.containsKey(request)) {

            this.callbackList[request] = callback
            this.callbackList[request]?.onUpdate(State.FETCHING)

            TODO("Pending to implement")

        } else MooLog.d(TAG, "There is a push register request running")
    }

    /**
     * Builds a network resource from the api's endpoint, mock response and contract, then routes
     * NetworkManager callbacks back to the registered handler.
     */
    private fun request(request: Request, params: Map<String, Any?>) {

        val resource = object : INetworkResource<C> {
            override val name: String = this@CachedDatasource.api.endpoint
            override val mockResponse: MockResponse? = this@CachedDatasource.api.mockResponse
            override val contract: KSerializer<C> = this@CachedDatasource.api.contract
        }

        NetworkManager.getData(resource, params, object : INetworkResponse<C> {
            override fun onProgress() {
            }

            override fun onRetry(attempt: Int) {
                // Results that arrive after the session changed are not shown to the handler.
                if (request.sessionId == ConfigurationManager.session.sessionId) {
                    this@CachedDatasource.callbackList[request]?.onUpdate(State.RETRYING)
                }
            }

            override fun onResponse(response: C) {
                try {
                    // Without a mapper, the decoded contract object itself is used as E.
                    // Exceptions from mapping or saving are caught and reported as a LOCAL error.
                    val mapped: E = this@CachedDatasource.api.mapper?.mapFrom(response) ?: (response as E)

                    // Saving happens before the session check, so data from a request started in
                    // an earlier session is still stored.
                    this@CachedDatasource.persistData(request.id, mapped)

                    if (request.sessionId == ConfigurationManager.session.sessionId) {
                        this@CachedDatasource.callbackList[request]?.onResponse(mapped, this@CachedDatasource.localDatasource.getMetadata(request.id))
                    }
                } catch (error: Exception) {
                    MooLog.e(TAG, "Mapper fails", error)
                    if (request.sessionId == ConfigurationManager.session.sessionId) {
                        this@CachedDatasource.callbackList[request]?.onFailure(
                            Error(
                                ErrorType.LOCAL,
                                "",
                                DatasourceException(com.melralor.core.datasources.error.ErrorType.LOCAL, "", exception = error)
                            )
                        )
                    }
                }

                // Removed whether or not the session matched, so the same key can be requested
                // again.
                this@CachedDatasource.callbackList.remove(request)
            }

            override fun onFailure(error: NetworkException) {
                if (request.sessionId == ConfigurationManager.session.sessionId) {
                    // Only MAINTENANCE keeps its own type; every other network error type becomes
                    // NETWORK, and a null message becomes an empty string.
                    when (error.type) {
                        com.melralor.core.network.error.ErrorType.MAINTENANCE -> this@CachedDatasource.callbackList[request]?.onFailure(Error(
                            ErrorType.MAINTENANCE,
                            error.message ?: "",
                            DatasourceException(com.melralor.core.datasources.error.ErrorType.MAINTENANCE, error.message ?: "", exception = error)
                        ))
                        else -> this@CachedDatasource.callbackList[request]?.onFailure(Error(
                            ErrorType.NETWORK,
                            error.message ?: "",
                            DatasourceException(com.melralor.core.datasources.error.ErrorType.NETWORK, error.message ?: "", exception = error)
                        ))
                    }
                }

                this@CachedDatasource.callbackList.remove(request)
            }
        })
    }

    /**
     * Same flow as request, except that REFRESHING is reported before the fetch starts.
     */
    private fun userAuth(request: Request, params: Map<String, Any>) {

        this@CachedDatasource.callbackList[request]?.onUpdate(State.REFRESHING)

        val resource = object : INetworkResource<C> {
            override val name: String = this@CachedDatasource.api.endpoint
            override val mockResponse: MockResponse? = this@CachedDatasource.api.mockResponse
            override val contract: KSerializer<C> = this@CachedDatasource.api.contract
        }

        NetworkManager.getData(resource, params, object : INetworkResponse<C> {
            override fun onProgress() {
            }

            override fun onRetry(attempt: Int) {
                if (request.sessionId == ConfigurationManager.session.sessionId) {
                    this@CachedDatasource.callbackList[request]?.onUpdate(State.RETRYING)
                }
            }

            override fun onResponse(response: C) {
                try {
                    val mapped: E = this@CachedDatasource.api.mapper?.mapFrom(response) ?: (response as E)

                    this@CachedDatasource.persistData(request.id, mapped)

                    if (request.sessionId == ConfigurationManager.session.sessionId) {
                        this@CachedDatasource.callbackList[request]?.onResponse(mapped, this@CachedDatasource.localDatasource.getMetadata(request.id))
                    }
                } catch (error: Exception) {
                    MooLog.e(TAG, "Mapper fails", error)
                    if (request.sessionId == ConfigurationManager.session.sessionId) {
                        this@CachedDatasource.callbackList[request]?.onFailure(
                            Error(
                                ErrorType.LOCAL,
                                "",
                                DatasourceException(com.melralor.core.datasources.error.ErrorType.LOCAL, "", exception = error)
                            )
                        )
                    }
                }

                this@CachedDatasource.callbackList.remove(request)
            }

            override fun onFailure(error: NetworkException) {
                if (request.sessionId == ConfigurationManager.session.sessionId) {
                    when (error.type) {
                        com.melralor.core.network.error.ErrorType.MAINTENANCE -> this@CachedDatasource.callbackList[request]?.onFailure(Error(
                            ErrorType.MAINTENANCE,
                            error.message ?: "",
                            DatasourceException(com.melralor.core.datasources.error.ErrorType.MAINTENANCE, error.message ?: "", exception = error)
                        ))
                        else -> this@CachedDatasource.callbackList[request]?.onFailure(Error(
                            ErrorType.NETWORK,
                            error.message ?: "",
                            DatasourceException(com.melralor.core.datasources.error.ErrorType.NETWORK, error.message ?: "", exception = error)
                        ))
                    }
                }

                this@CachedDatasource.callbackList.remove(request)
            }
        })
    }


    /**
     * When persist is false, only the last-update time is stored, so isTimeToRefresh still limits
     * how often the network is called, but no entity is kept.
     */
    private fun persistData(key: String, data: E) {
        if (this.persist) {
            this.localDatasource.save(key, data)
        } else {
            this.localDatasource.setLastUpdate(key)
        }
    }

    /**
     * Example: lastUpdate 10:00:00.000 and timeToRefresh 0 give a refresh time of 10:30:00.000; at
     * exactly that time the difference is 0 and the result is false, and one millisecond later it
     * is true. timeToRefresh is added as milliseconds.
     */
    private fun isTimeToRefresh(key: String): Boolean {
        val lastUpdate = this.localDatasource.getLastUpdate(key)
        if (lastUpdate != null) {
            val currentTime = Timestamp(System.currentTimeMillis())
            // Falls back to 30 minutes when the API has no refresh time set
            val refreshTime = (lastUpdate.time + if(this.api.timeToRefresh > 0) this.api.timeToRefresh else 1800000L)

            return currentTime.time - refreshTime > 0
        }

        // A key that has never been updated always counts as due for refresh.
        return true
    }

    /** The local store of this datasource. */
    @get:JvmName("localProp")
    val local: LocalDatasource<E>
        get() = this.localDatasource

    fun getLocal(): LocalDatasource<E> {
        return this.localDatasource
    }

    /**
     * Removes every entry of this datasource's store, whatever its key.
     */
    fun cleanLocal() {
        this.localDatasource.removeAll()
    }

    /**
     * Logout, role, configuration and language changes each reload the local store; other events
     * are ignored and stream errors are only logged.
     */
    private fun subscribeAppEvents() : Disposable {
        return SystemEvents.appEventFlowable
            .doOnNext { event ->
                when (event) {
                    AppEvent.onLogout -> this@CachedDatasource.localDatasource.reload()
                    AppEvent.onRoleChange -> this.localDatasource.reload()
                    AppEvent.onConfigurationChange -> this.localDatasource.reload()
                    AppEvent.onLanguageChange -> this.localDatasource.reload()
                    else -> {
                    }
                }
            }
            .doOnError { error -> MooLog.e(TAG, "App events subscription fails", error) }
            .subscribe()
    }

    @Serializable
    data class PushRegisterContract(
        val status: Boolean
    )

    /**
     * Equality uses both fields, which lets one key have separate open calls in different
     * sessions.
     */
    data class Request(val id: String, val sessionId: String)

    /**
     * The states sent by this class are FETCHING, REFRESHING and RETRYING.
     */
    enum class State {
        OK, FETCHING, REFRESHING, RETRYING, ERROR
    }

    enum class ErrorType {
        NETWORK, LOCAL, MAINTENANCE
    }

    /**
     * Pairs the type for handlers with a DatasourceException that wraps the original cause.
     */
    class Error(val type: ErrorType, val message: String, val exception: Exception) {
    }

    companion object {
        const val TAG = "CachedDatasource"
    }
}
