/*
 * Singleton that picks one INetworkClient from configuration on first access and forwards every
 * request to it in callback, suspend or Flow form. The suspend and Flow variants wrap the callback
 * API, and each installs a one-shot INetworkResponse that resumes the coroutine or feeds the
 * channel.
 */
package com.melralor.core.network

import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooException
import com.melralor.core.network.connector.mib.MibManager
import com.melralor.core.network.connector.zubron.ZubronManager
import com.melralor.core.network.error.NetworkException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

object NetworkManager {

    /**
     * A configured api type must be zubron or mib, and any other type throws. With no api
     * configured, the zubron settings are used. Null settings give a null client, so
     * initialization throws MooException.
     */
    private val client: INetworkClient = ConfigurationManager.api.let { api ->
        if (api != null) {
            when (api.type) {
                "zubron" -> getClient(Api.ZUBRON, api.settings)
                "mib" -> getClient(Api.MIB, api.settings)
                else -> throw MooException("Api '${api.type}' not supported.")
            }
        } else {
            getClient(Api.ZUBRON, ConfigurationManager.zubronApi)
        }
    } ?: throw MooException("Api");

    enum class Api {
        ZUBRON, MIB
    }

    fun getClient() = client

    fun getClient(api: Api, settings: Map<String, Any?>?): INetworkClient? = when (api) {
        Api.ZUBRON -> settings?.let { ZubronManager(it) }
        Api.MIB -> settings?.let { MibManager(it) }
    }

    fun <C> getData(resource: INetworkResource<C>, params: Map<String, Any?>, callback: INetworkResponse<C>) =
        client.getData(resource, params, callback)

    /**
     * The callback must fire exactly once: a second call makes resume throw, and no call leaves
     * the coroutine suspended.
     */
    suspend fun <C> getAsyncData(resource: INetworkResource<C>, params: Map<String, Any>) : C = suspendCoroutine { continuation ->
        client.getData(resource, params, object: INetworkResponse<C> {
            override fun onResponse(response: C) = continuation.resume(response)
            override fun onFailure(error: NetworkException) = continuation.resumeWithException(error)
        })
    }

    /**
     * Emits a single Response and closes. A failure cancels the flow with the NetworkException as
     * the cause. awaitClose keeps the producer open until then.
     */
    suspend fun <C> getAsyncData2(resource: INetworkResource<C>, params: Map<String, Any>): Flow<RequestUpdate> = channelFlow {
        getClient().getData(resource, params, object: INetworkResponse<C> {
            override fun onResponse(response: C) {
                trySend(RequestUpdate.Response(response))
                channel.close()
            }

            override fun onFailure(error: NetworkException) {
                cancel("failure", error)
            }

        })
        awaitClose()
    }

}
