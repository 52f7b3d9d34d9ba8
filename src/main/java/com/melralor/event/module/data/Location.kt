package com.melralor.event.module.data

import kotlinx.serialization.Serializable

/**
 * Where an event takes place: its coordinates and address.
 */
@Serializable
data class Location(
    val position: Position? = null,
    val address: String? = null
) {
    /** A point on the map. */
    @Serializable
    data class Position(val latitude: Double, val longitude: Double)
}
