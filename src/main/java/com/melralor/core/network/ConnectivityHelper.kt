package com.melralor.core.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooLog
import io.reactivex.Observable

/**
 * Tells whether the device is online and reports changes.
 */
object ConnectivityHelper {

    const val TAG = "ConnectivityHelper"

    private fun manager(): ConnectivityManager? = try {
        AndroidApplication.applicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    } catch (e: Exception) {
        MooLog.e(TAG, "Connectivity service not available", e)
        null
    }

    /**
     * True when there is an active connected network, or when it can't be told.
     */
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val manager = manager() ?: return true
        return manager.activeNetworkInfo?.isConnected ?: false
    }

    /**
     * Emits the current state and then each change (true = connected).
     */
    fun isConnectedObservable(): Observable<Boolean> = Observable.create<Boolean> { emitter ->
        emitter.onNext(isConnected())
        val manager = manager()
        if (manager != null) {
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = emitter.onNext(true)
                override fun onLost(network: Network) = emitter.onNext(isConnected())
            }
            manager.registerNetworkCallback(NetworkRequest.Builder().build(), callback)
            emitter.setCancellable { manager.unregisterNetworkCallback(callback) }
        }
    }.distinctUntilChanged()
}
