/*
 * Carries the decimal and thousands separator strings as one serializable MooEntity.
 */
package com.melralor.finance.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Separators(
    val decimal: String,
    val thousands: String
) : MooEntity
