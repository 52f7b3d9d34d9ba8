/*
 * Serializable MooEntity wrapping one Payment; it has no default, so decoded input must include
 * it.
 */
package com.melralor.finance.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Pay(
    val payment: Payment
) : MooEntity
