/*
 * Serializable envelope that nests a generic payload under one data field.
 */
package com.melralor.core.network.connector.mib.contracts

import kotlinx.serialization.Serializable

@Serializable
data class MibResponse<T>(
    val data: T
)
