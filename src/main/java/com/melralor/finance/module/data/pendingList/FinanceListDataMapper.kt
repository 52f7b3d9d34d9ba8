/*
 * Converts a PendingListApi.DataZ response into the FinanceData model. mapFrom is the only public
 * entry point: it copies currency and its separators field by field, passes moreInfo through as
 * the same reference, and hands each nested list to a private helper. Each helper builds a new
 * mutable list in source order. Null inputs are normalised along the way: a missing historical
 * range or payment list becomes an empty list, and a missing view flag becomes false.
 */
package com.melralor.finance.module.data.pendingList

import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.utils.Mapper
import com.melralor.finance.module.data.Currency
import com.melralor.finance.module.data.FinanceData
import com.melralor.finance.module.data.HistoricalRange
import com.melralor.finance.module.data.PaymentData
import com.melralor.finance.module.data.SelectionList
import com.melralor.finance.module.data.Separators

class FinanceListDataMapper : Mapper<PendingListApi.DataZ, FinanceData>() {
    /**
     * Called through the Mapper base class. The currency is rebuilt as new Currency and Separators
     * objects rather than reused, while moreInfo is handed over unchanged.
     */
    override fun mapFrom(from: PendingListApi.DataZ): FinanceData {
        return FinanceData(
            historicalRange = mapHistoricalRange(from.historicalRange),
            currency = Currency(
                code = from.currency.code,
                symbol = from.currency.symbol,
                locale = from.currency.locale,
                symbolLeft = from.currency.symbolLeft,
                separators = Separators(
                    decimal = from.currency.separators.decimal,
                    thousands = from.currency.separators.thousands,
                )
            ),
            selectionList = mapSelectionList(from.selectionList),
            moreInfo = from.moreInfo
        )
    }


    /**
     * Maps each entry by index and keeps the input order. The parameter is non-nullable, so unlike
     * the other list helpers it has no null guard. An empty input gives an empty list.
     */
    private fun mapSelectionList(from: List<PendingListApi.SelectionListZ>) : List<SelectionList> {
        val selectionList: MutableList<SelectionList> = ArrayList()
        for (i in from.indices) {
            selectionList.add(
                SelectionList (
                    title = from[i].title,
                    subtitle = from[i].subtitle,
                    hasPaidView = mapHasPaidView(from[i].hasPaidView),
                    hasPendingView = mapHasPendingView(from[i].hasPendingView),
                    totalAmount = from[i].totalAmount,
                    totalAmountDisplay = from[i].totalAmountDisplay,
                    data = mapPaymentData(from[i].data),
                    type = from[i].type
                )
            )
        }
        return selectionList
    }

    /**
     * A missing flag counts as false: null gives false, and true stays true.
     */
    private fun mapHasPaidView(hasPaidView: Boolean?): Boolean{
        return hasPaidView ?: false
    }

    private fun mapHasPendingView(hasPendingView: Boolean?): Boolean{
        return hasPendingView ?: false
    }



    /**
     * Returns a new empty list when from is null or empty. Otherwise each entry becomes
     * HistoricalRange(id, value), in order.
     */
    private fun mapHistoricalRange(from: List<PendingListApi.HistoricalRangeZ>?) : List<HistoricalRange> {

        val data: MutableList<HistoricalRange> = ArrayList<HistoricalRange>()
        // Comparing with true turns the null case into false. A null list therefore skips the
        // loop, and from is smart-cast to non-null inside it.
        if(from?.isNotEmpty() == true){
            for (i in from.indices) {
                data.add(HistoricalRange(from[i].id, from[i].value))
            }

        }
        return data
    }


    /**
     * Follows the same null-or-empty rule as mapHistoricalRange. All eleven payment fields are
     * copied one to one.
     */
    private fun mapPaymentData(from: List<PendingListApi.PaymentDataZ>?): List<PaymentData> {
        val paymentData: MutableList<PaymentData> = ArrayList<PaymentData>()
        if(from?.isNotEmpty() == true){
            for (i in from.indices) {
                paymentData.add(
                    PaymentData(
                        reference = from[i].reference,
                        description = from[i].description,
                        dueDate = from[i].dueDate,
                        dateType = from[i].dateType,
                        statusPayment = from[i].statusPayment,
                        statusStyle = from[i].statusStyle,
                        amount = from[i].amount,
                        amountDisplay = from[i].amountDisplay,
                        statusVoucher = from[i].statusVoucher,
                        urlBoleto = from[i].urlBoleto,
                        moreInfo = from[i].moreInfo
                    )
                )
            }
        }
        return paymentData
    }
}
