package com.melralor.core.network.connector.zubron.contracts

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Zubron error envelope: {"response":{"error":{...}}} decodes into ZubronResponse<MooErrorResponse>.
 */
@Serializable
data class MooErrorResponse(val error: MooErrorBody)

/**
 * The error itself: code ("403", "503", ...), message, url, and the context of a third-party login.
 */
@Serializable
data class MooErrorBody(
    val code: String,
    val message: String? = null,
    val url: String? = null,
    val mooContext: JsonElement? = null
)
