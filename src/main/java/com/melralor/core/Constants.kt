package com.melralor.core

/**
 * App-wide constants shared by core helpers and modules.
 */
object Constants {

    /**
     * Local broadcast action of each location update; the location is the extra "locationData".
     */
    const val LOCATION_FILTER = "com.melralor.core.LOCATION_UPDATE"

    /**
     * Request code of the "turn on location" screen started by GpsUtils.
     */
    const val resolutionRequestCode = 2001
}
