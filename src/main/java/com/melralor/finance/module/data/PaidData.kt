/*
 * Serializable MooEntity wrapping a read-only list of Payments, which has no default value.
 */
package com.melralor.finance.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class PaidData(
    val payments: List<Payments>
) : MooEntity
