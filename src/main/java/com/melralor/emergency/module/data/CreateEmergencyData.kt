package com.melralor.emergency.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Reply of "emergency/createReport", for a full report and for a location sent with a call.
 * An empty or missing [errors] list means the report was accepted; [message] is then shown to the user.
 */
@Serializable
data class CreateEmergencyData(
    val status: String,
    val message: String? = null,
    val errors: List<ErrorItem>? = null
) : MooEntity
