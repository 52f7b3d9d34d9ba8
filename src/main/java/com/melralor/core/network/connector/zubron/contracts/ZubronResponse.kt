/*
 * Serializable wrapper that carries a payload of any type T under the field response.
 */
package com.melralor.core.network.connector.zubron.contracts

import kotlinx.serialization.Serializable

@Serializable
internal data class ZubronResponse<T> (val response: T)
