package com.melralor.core.network.interfaces

/**
 * A request that can authenticate, run at once or be queued.
 */
interface INetworkRequest {
    fun userAuth()
    fun execute()
    fun enqueue()
}
