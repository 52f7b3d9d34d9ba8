/*
 * Holds collection and condonation expenses, each as a raw string paired with its display string,
 * serializable as MooEntity.
 */
package com.melralor.finance.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Expenses (
    val collectionExpenses: String,
    val collectionExpensesDisplay: String,
    val expensesCondonation: String,
    val expensesCondonationDisplay: String
): MooEntity
