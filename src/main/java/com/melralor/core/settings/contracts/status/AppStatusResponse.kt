/*
 * Serializable status reply: a required state, with message, next check, market URL and config
 * defaulting to null.
 */
package com.melralor.core.settings.contracts.status

import kotlinx.serialization.Serializable

@Serializable
data class AppStatusResponse(
    val state: State,
    val message: String? = null,
    val nextCheck: Int? = null,
    val marketUrl: String? = null,
    val newConfig: NewConfig? = null
)
