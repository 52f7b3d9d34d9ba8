/*
 * Serializable config payload that pairs a version number with data text and its hash.
 */
package com.melralor.core.settings.contracts.status

import kotlinx.serialization.Serializable

@Serializable
data class NewConfig(
    val configVersion: Int,
    val data: String,
    val hash: String
)
