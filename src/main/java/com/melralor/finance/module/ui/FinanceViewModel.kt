package com.melralor.finance.module.ui

import androidx.lifecycle.LiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.finance.module.data.Currency
import com.melralor.finance.module.data.FinanceData
import com.melralor.finance.module.data.HistoricalRange
import com.melralor.finance.module.data.LocalData
import com.melralor.finance.module.data.PaidData
import com.melralor.finance.module.data.Pay
import com.melralor.finance.module.data.PaymentData
import com.melralor.finance.module.data.Repository
import com.melralor.finance.module.data.SummaryData
import java.sql.Timestamp

/**
 * View model shared by the finance fragments of one [FinanceActivity]; forwards to [repository].
 */
@Suppress("UNCHECKED_CAST")
class FinanceViewModel(private val repository: Repository) : MooViewModel() {

    //region pending list
    /**
     * Pending list (payment types and their fees); only non-null values are posted.
     */
    val pendingVMList: LiveData<FinanceData> = repository.mutablePendingList as LiveData<FinanceData>

    /** Time of the pending list shown. */
    fun pendingListLastUpdate(): LiveData<Timestamp?> = repository.pendingListLastUpdate

    /** Error of the pending list request. */
    fun observePendingListError(): LiveData<Exception> = repository.observePendingListError()

    /** Pending list refreshing. */
    fun observePendingListRefreshing(): LiveData<Boolean> = repository.observePendingListRefreshing()

    /** Pending list retrying. */
    fun observePendingListRetry(): LiveData<Boolean> = repository.observePendingListRetry()

    /** Pending list fetching. */
    fun observePendingFetching(): LiveData<Boolean> = repository.observePendingFetching()

    /** Requests the pending list cached under [key]. */
    fun getPendingList(key: String, force: Boolean) = repository.getPendingList(key, force)
    //endregion

    //region paid list
    /**
     * Paid list of the chosen year; only non-null values are posted.
     */
    val paidVMList: LiveData<PaidData> = repository.mutablePaidList as LiveData<PaidData>

    /** Time of the paid list shown. */
    fun listPaidLastUpdate(): LiveData<Timestamp?> = repository.paidListLastUpdate

    /** Error of the paid list request. */
    fun observePaidListError(): LiveData<Exception> = repository.observePaidListError()

    /** Paid list refreshing. */
    fun observePaidListRefreshing(): LiveData<Boolean> = repository.observePaidListRefreshing()

    /** Paid list retrying. */
    fun observePaidListRetry(): LiveData<Boolean> = repository.observePaidListRetry()

    /** Paid list fetching. */
    fun observePaidFetching(): LiveData<Boolean> = repository.observePaidFetching()

    /** Requests the paid list of [filter]'s year, cached under [key]. */
    fun getPaidList(key: String, force: Boolean, filter: HistoricalRange?) = repository.getPaidList(key, force, filter)
    //endregion

    //region summary and pay
    /** Collection expenses of the selected fees. */
    fun getSummaryVMList(): LiveData<SummaryData> = repository.mutableSummary as LiveData<SummaryData>

    /** Time of the summary shown. */
    fun summaryLastUpdate(): LiveData<Timestamp?> = repository.summaryLastUpdate

    /** Error of the summary request. */
    fun observeSummaryError(): LiveData<Exception> = repository.observeSummaryError()

    /** Summary refreshing. */
    fun observeSummaryRefreshing(): LiveData<Boolean> = repository.observeSummaryRefreshing()

    /** Summary retrying. */
    fun observeSummaryRetry(): LiveData<Boolean> = repository.observeSummaryRetry()

    /** Requests the collection expenses of [payList] adding up to [totalAmount]. */
    fun getSummary(payList: List<PaymentData>, totalAmount: Float, key: String, force: Boolean, currency: Currency) =
        repository.getSummary(payList, currency, totalAmount, key, force)

    /** Payment answer (the external payment url). */
    fun getPayVMList(): LiveData<Pay> = repository.mutablePayList as LiveData<Pay>

    /** Error of the pay request. */
    fun observePayError(): LiveData<Exception> = repository.observePayError()

    /** Pay refreshing. */
    fun observePayRefreshing(): LiveData<Boolean> = repository.observePayRefreshing()

    /** Pay retrying. */
    fun observePayRetry(): LiveData<Boolean> = repository.observePayRetry()

    /** Sends the payment of [payList] for [totalAmount]. */
    fun getPay(payList: List<PaymentData>, totalAmount: String, key: String, force: Boolean, currency: Currency, collectionExpenses: String) =
        repository.pay(payList, currency, totalAmount, key, force, collectionExpenses)
    //endregion

    //region local data
    /** Year range saved under [key]. */
    fun getData(key: String): HistoricalRange? = repository.getData(key)

    /** Saves the year range under [key]. */
    fun saveData(key: String, data: HistoricalRange?) = repository.setData(key, data)

    /** Tabs saved under [key] (paid tab flag). */
    fun isHidePaidTab(key: String): LocalData? = repository.isHidePaidTab(key)

    /** Tabs saved under [key] (pending tab flag). */
    fun isHidePendingTab(key: String): LocalData? = repository.isHidePendingTab(key)

    /** Saves the tabs under [key]. */
    fun setHideTabData(key: String, data: LocalData?) = repository.setHideTabData(key, data)
    //endregion
}
