/*
 * Holds a url and token string together as a serializable MooEntity.
 */
package com.melralor.finance.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The kotlinx plugin generates the serializer, and data-class equality compares both fields.
 */
@Serializable
data class Payment(
    val url: String,
    val token: String
): MooEntity
