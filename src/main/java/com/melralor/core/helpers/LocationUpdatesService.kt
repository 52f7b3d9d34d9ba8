// Stand-in for the fused location service (Google Play services): plain LocationManager updates.
package com.melralor.core.helpers

import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.melralor.core.Constants
import com.melralor.core.implementations.MooLog

/**
 * Listens to the GPS and network providers while started and broadcasts each location locally
 * with action [Constants.LOCATION_FILTER] and the extra [EXTRA_LOCATION].
 */
class LocationUpdatesService : Service(), LocationListener {

    companion object {
        const val TAG = "LocationUpdatesService"
        const val EXTRA_LOCATION = "locationData"
        const val UPDATE_INTERVAL = 10_000L
    }

    private val locationManager by lazy { getSystemService(Context.LOCATION_SERVICE) as LocationManager }

    //region Service
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        try {
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                .filter { locationManager.allProviders.contains(it) }
                .forEach { provider ->
                    locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0f, this, Looper.getMainLooper())
                    locationManager.getLastKnownLocation(provider)?.let { onLocationChanged(it) }
                }
        } catch (e: SecurityException) {
            MooLog.e(TAG, "No location permission", e)
            stopSelf()
        }
    }

    override fun onDestroy() {
        locationManager.removeUpdates(this)
        super.onDestroy()
    }
    //endregion

    //region LocationListener
    /**
     * Broadcasts [location] to the local receivers.
     */
    override fun onLocationChanged(location: Location) {
        MooLog.d(TAG, "Location: $location")
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent(Constants.LOCATION_FILTER).putExtra(EXTRA_LOCATION, location))
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}
    //endregion
}
