/*
 * Serializable error payload carrying a timestamp, message and details, all kept as strings.
 */
package com.melralor.core.network.connector.mib.contracts

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(
    val timestamp: String,
    val message: String,
    val details: String
)
