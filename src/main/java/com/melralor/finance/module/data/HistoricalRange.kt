/*
 * Serializable entity pairing an id with a value, both kept as plain strings.
 */
package com.melralor.finance.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class HistoricalRange(val id: String, val value: String) : MooEntity
