// Stand-in for the Play services location settings check: plain LocationManager and the system location settings screen.
package com.melralor.core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.core.location.LocationManagerCompat
import com.melralor.core.Constants
import com.melralor.core.implementations.MooLog

/**
 * Checks that the device location is on, and asks the user to turn it on when it is off.
 */
class GpsUtils(private val context: Context) {

    /** Told whether location is on. */
    interface onGpsListener {
        /** [isGPSEnable] is true when location is on. */
        fun gpsStatus(isGPSEnable: Boolean)
    }

    companion object {
        const val TAG = "GpsUtils"
    }

    /**
     * Tells [listener] at once when location is on. Otherwise an activity opens the location
     * settings for [Constants.resolutionRequestCode] (its onActivityResult takes over), and any
     * other context tells [listener] that location is off.
     */
    fun turnGPSOn(listener: onGpsListener) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        when {
            LocationManagerCompat.isLocationEnabled(locationManager) -> listener.gpsStatus(true)
            context is Activity -> {
                MooLog.d(TAG, "Location is off, opening the settings")
                context.startActivityForResult(
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    Constants.resolutionRequestCode
                )
            }
            else -> listener.gpsStatus(false)
        }
    }
}
