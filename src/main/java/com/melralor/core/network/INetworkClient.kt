package com.melralor.core.network

interface INetworkClient {

    /**
     * Delivers the parsed result or a NetworkException through callback.
     */
    fun <C> getData(resource: INetworkResource<C>, params: Map<String, Any?>, callback: INetworkResponse<C>)
}
