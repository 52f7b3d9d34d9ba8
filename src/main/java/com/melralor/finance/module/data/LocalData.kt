/*
 * Serializable, mutable MooEntity whose two nullable flags default to false rather than null, plus
 * a type string.
 */
package com.melralor.finance.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class LocalData(
    var hasPaidShow: Boolean? = false,
    var hasPendingShow: Boolean? = false,
    var type: String = ""
) : MooEntity
