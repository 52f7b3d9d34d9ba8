/*
 * Wraps a single Expenses value as a serializable MooEntity.
 */
package com.melralor.finance.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class SummaryData(
    val expenses: Expenses
) : MooEntity
