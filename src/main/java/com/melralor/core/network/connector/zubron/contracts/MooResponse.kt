/*
 * Generic serializable envelope that pairs a payload with an optional error body.
 */
package com.melralor.core.network.connector.zubron.contracts

import kotlinx.serialization.Serializable

@Serializable
data class MooResponse<T>(
    val data: T,
    val error: MooErrorBody? = null
)
