/*
 * Turns the summary answer into SummaryData, which holds only its Expenses.
 */
package com.melralor.finance.module.data.summary

import com.melralor.core.utils.Mapper
import com.melralor.finance.module.data.Expenses
import com.melralor.finance.module.data.SummaryData

/**
 * Copies the collection expenses of the summary response.
 */
class SummaryDataMapper : Mapper<SummaryApi.SummaryDataZ, SummaryData>() {
    /**
     * The four expense fields are copied one to one, each amount next to its display text; nothing
     * is computed, rounded or formatted here.
     */
    override fun mapFrom(from: SummaryApi.SummaryDataZ): SummaryData = SummaryData(
        expenses = Expenses(
            collectionExpenses = from.expenses.collectionExpenses,
            collectionExpensesDisplay = from.expenses.collectionExpensesDisplay,
            expensesCondonation = from.expenses.expensesCondonation,
            expensesCondonationDisplay = from.expenses.expensesCondonationDisplay
        )
    )
}
