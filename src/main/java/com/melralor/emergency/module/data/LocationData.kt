/*
 * Serializable coordinate pair stored as Doubles as given, with no range check.
 */
package com.melralor.emergency.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class LocationData(
    val latitude: Double,
    val longitude: Double
) : MooEntity
