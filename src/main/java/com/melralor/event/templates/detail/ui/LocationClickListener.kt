/*
 * Opens a tapped location in maps, trying the Google Maps app first, then a Google Maps web link.
 */
package com.melralor.event.templates.detail.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Navigator
import com.melralor.event.module.data.Location

internal class LocationClickListener(private val location: Location): View.OnClickListener {
    override fun onClick(v: View?) {
        // Taps do nothing unless a position exists and the address is not blank.
        if (location.position != null && !location.address.isNullOrBlank()) {

            /*** OPEN MAP APP ***/
            val uri = "geo:${location.position?.latitude},${location.position?.longitude}?" +
                    "q=${Uri.encode(location.address)}"
            MooLog.d("evnt", "Location URI: $uri")
            val gmmIntentUri = Uri.parse(uri)
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            mapIntent.setPackage("com.google.android.apps.maps")
            // A null result from resolveActivity means no installed activity in the Maps package
            // handles the geo intent.
            if (Navigator.currentActivity.packageManager.resolveActivity(mapIntent, 0) != null) {
                Navigator.currentActivity.startActivity(mapIntent)
            }
            else {
                // The fallback uses the coordinates for both the query and the destination and
                // leaves out the address.
                val intentUri = Uri.parse("https://google.com/maps/?" +
                        "q=${location.position?.latitude},${location.position?.longitude}&" +
                        "daddr=${location.position?.latitude},${location.position?.longitude}")
                Navigator.currentActivity.startActivity(Intent(Intent.ACTION_VIEW, intentUri))
            }
        }
    }
}
