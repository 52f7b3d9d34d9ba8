/*
 * Converts the paid-list response contract into the domain PaidData by copying each payment and
 * each of its items field by field, keeping their order. mapFrom hands the payments list to
 * mapPayment, which calls mapItems once per payment for the nested items. A null or empty list at
 * either level becomes an empty list, so the result never holds null collections.
 */
package com.melralor.finance.module.data.paidList

import com.melralor.core.utils.Mapper
import com.melralor.finance.module.data.Items
import com.melralor.finance.module.data.PaidData
import com.melralor.finance.module.data.Payments

internal class PaidListDataMapper : Mapper<PaidListApi.PaidDataZ, PaidData>() {
    override fun mapFrom(from: PaidListApi.PaidDataZ): PaidData = PaidData(
        payments = mapPayment(from.payments)
    )

    private fun mapPayment(items: List<PaidListApi.Payments>?): List<Payments> =
        mutableListOf<Payments>().apply {
            // A null or empty payments list leaves the new list empty instead of failing.
            if (!items.isNullOrEmpty()) {
                for (payments in items) {
                    // Each built Payments is appended through also, so output order matches input
                    // order.
                    Payments(
                        operationIdentifier = payments.operationIdentifier,
                        total = payments.total,
                        subtotal = payments.subtotal,
                        expenses = payments.expenses,
                        condonations = payments.condonations,
                        paymentDate = payments.paymentDate,
                        paymentMethod = payments.paymentMethod,
                        items = mapItems(items = payments.items),
                        summaryUrl = payments.summaryUrl
                    ).also { add(it) }
                }
            }
        }

    /**
     * Uses the same null-or-empty rule as mapPayment, then returns a read-only copy via toList.
     */
    private fun mapItems(items: List<PaidListApi.Items>?): List<Items> =
        mutableListOf<Items>().apply {
            if (!items.isNullOrEmpty()) {
                for (item in items) {
                    Items(
                        reference = item.reference,
                        description = item.description,
                        dueDate = item.dueDate,
                        amount = item.amount,
                        moreInfo = item.moreInfo
                    ).also { add(it) }
                }
            }
        }.toList()
}
