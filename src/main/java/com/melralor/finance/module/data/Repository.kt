/*
 * Runs four remote fetches (pending list, paid list, summary, pay), each through its own lazily
 * built CachedDatasource, and turns each source's callbacks into LiveData: non-null data and its
 * last-update timestamp go into MutableLiveData, while errors and state changes go into
 * SingleLiveEvent values. Callers subscribe through the observe* getters and then call a fetch
 * method with a key and forceUpdate, and results arrive later through the anonymous handler. It
 * also reads and writes HistoricalRange and LocalData values through a LocalDatasource built with
 * the prefix moduleId + "_", mirroring each into a LiveData field.
 */
package com.melralor.finance.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.finance.module.data.paidList.PaidListApi
import com.melralor.finance.module.data.pay.PayApi
import com.melralor.finance.module.data.pendingList.PendingListApi
import com.melralor.finance.module.data.summary.SummaryApi

import java.sql.Timestamp

/**
 * moduleId names every store: the pending source uses it bare, the other three append a suffix,
 * and the local stores add "_", so moduleId "m1" gives "m1", "m1_paidList", "m1_summary", "m1_pay"
 * and "m1_".
 */
class Repository(val moduleId: String) {
    /**
     * Built by lazy on first use, so no datasource exists until getPendingList runs.
     */
    private val localDataSource: CachedDatasource<FinanceData, PendingListApi.DataZ> by lazy {
        CachedDatasource(
            null,
            PendingListApi(),
            moduleId
        )
    }
    /**
     * These event fields are only ever set to true here; nothing in this class resets them to
     * false.
     */
    val pendingListRefreshing = SingleLiveEvent<Boolean>()
    val pendingListError = SingleLiveEvent<Exception>()
    val pendingListRetry = SingleLiveEvent<Boolean>()
    val pendingFetching = SingleLiveEvent<Boolean>()
    /**
     * Keeps the last non-null pending data; a null response leaves both this and
     * pendingListLastUpdate unchanged.
     */
    val mutablePendingList = MutableLiveData<FinanceData?>()
    val pendingListLastUpdate = MutableLiveData<Timestamp?>()

    fun observePendingListError(): LiveData<Exception> {
        return pendingListError
    }

    fun observePendingListRefreshing(): LiveData<Boolean> {
        return pendingListRefreshing
    }

    fun observePendingListRetry(): LiveData<Boolean> {
        return pendingListRetry
    }

    fun observePendingFetching(): LiveData<Boolean> {
        return pendingFetching
    }

    /**
     * Request params come from setListParams() with no arguments, so key and forceUpdate are the
     * only inputs that vary between calls.
     */
    fun getPendingList(key: String, forceUpdate: Boolean) {
        localDataSource.getData(
            key,
            PendingListApi.setListParams(),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<FinanceData> {
                override fun onFailure(error: CachedDatasource.Error) {
                    // LiveData.value may only be set on the main thread, so every handler callback
                    // here must arrive on it.
                    pendingListError.value = error.exception
                }

                override fun onResponse(data: FinanceData?, metadata: LocalDatasource.Metadata?) {
                    if (data != null) {
                        mutablePendingList.value = data
                        // If metadata is null the data still updates but the timestamp becomes
                        // null.
                        pendingListLastUpdate.value = metadata?.lastUpdate
                    }
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    // Only REFRESHING, RETRYING and FETCHING raise an event; any other state is
                    // dropped by the else branch.
                    when (state){
                        CachedDatasource.State.REFRESHING -> pendingListRefreshing.value = true
                        CachedDatasource.State.RETRYING -> pendingListRetry.value = true
                        CachedDatasource.State.FETCHING -> pendingFetching.value = true
                        else -> {}
                    }
                }
            }
        )
    }


    /**
     * Mirrors the HistoricalRange that getData and setData last read or wrote.
     */
    val localData = MutableLiveData<HistoricalRange?>()

    /**
     * The "_paidList" suffix keeps this store apart from the pending one, which uses moduleId
     * alone.
     */
    private val paidListLDSource: CachedDatasource<PaidData, PaidListApi.PaidDataZ> by lazy {
        CachedDatasource(
            null,
            PaidListApi(),
            "${moduleId}_paidList"
        )
    }
    val paidListRefreshing = SingleLiveEvent<Boolean>()
    val paidListError = SingleLiveEvent<Exception>()
    val paidListRetry = SingleLiveEvent<Boolean>()
    val paidFetching = SingleLiveEvent<Boolean>()
    val mutablePaidList = MutableLiveData<PaidData?>()
    val paidListLastUpdate = MutableLiveData<Timestamp?>()

    fun observePaidListError(): LiveData<Exception> {
        return paidListError
    }

    fun observePaidListRefreshing(): LiveData<Boolean> {
        return paidListRefreshing
    }

    fun observePaidListRetry(): LiveData<Boolean> {
        return paidListRetry
    }

    fun observePaidFetching(): LiveData<Boolean> {
        return paidFetching
    }


    /**
     * Unlike getPendingList, the filter feeds setListParams, so the same key can be fetched with
     * different params; a null filter is passed through unchanged.
     */
    fun getPaidList(key: String, forceUpdate: Boolean, filter: HistoricalRange?) {
        paidListLDSource.getData(
            key,
            PaidListApi.setListParams(filter),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<PaidData> {
                override fun onFailure(error: CachedDatasource.Error) {
                    paidListError.value = error.exception
                }

                override fun onResponse(data: PaidData?, metadata: LocalDatasource.Metadata?) {
                    if (data != null) {
                        mutablePaidList.value = data
                        paidListLastUpdate.value = metadata?.lastUpdate
                    }
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state){
                        CachedDatasource.State.REFRESHING -> paidListRefreshing.value = true
                        CachedDatasource.State.RETRYING -> paidListRetry.value = true
                        CachedDatasource.State.FETCHING -> paidFetching.value = true
                        else -> {}
                    }
                }
            }
        )
    }

    /**
     * Built on the first getSummary call, under moduleId plus "_summary".
     */
    private val summaryListLDSource: CachedDatasource<SummaryData, SummaryApi.SummaryDataZ> by lazy {
        CachedDatasource(
            null,
            SummaryApi(),
            "${moduleId}_summary"
        )
    }

    fun observeSummaryRefreshing(): LiveData<Boolean> {
        return summaryRefreshing
    }

    fun observeSummaryError(): LiveData<Exception> {
        return summaryError
    }

    fun observeSummaryRetry(): LiveData<Boolean> {
        return summaryRetry
    }

    val summaryRefreshing = SingleLiveEvent<Boolean>()
    val summaryRetry = SingleLiveEvent<Boolean>()
    val mutableSummary = MutableLiveData<SummaryData?>()
    val summaryLastUpdate = MutableLiveData<Timestamp?>()
    val summaryError = SingleLiveEvent<Exception>()

    /**
     * totalAmount is a Float here, but pay takes it as a String.
     */
    fun getSummary(list: List<PaymentData>, currency: Currency, totalAmount: Float, key: String, forceUpdate: Boolean) {
        summaryListLDSource.getData(
            key,
            SummaryApi.setListParams(list, currency, totalAmount),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<SummaryData> {
                override fun onFailure(error: CachedDatasource.Error) {
                    summaryError.value = error.exception
                }

                override fun onResponse(data: SummaryData?, metadata: LocalDatasource.Metadata?) {
                    if (data != null) {
                        mutableSummary.value = data
                        summaryLastUpdate.value = metadata?.lastUpdate
                    }
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    // The summary handler has no FETCHING branch, so that state falls to else and
                    // raises no event.
                    when (state){
                        CachedDatasource.State.REFRESHING -> summaryRefreshing.value = true
                        CachedDatasource.State.RETRYING -> summaryRetry.value = true
                        else -> {}
                    }
                }
            }
        )
    }

    /**
     * Unlike the other three sources, this one receives a fourth constructor argument, false.
     */
    private val payLDSource: CachedDatasource<Pay, PayApi.PayZ> by lazy {
        CachedDatasource(
            null,
            PayApi(),
            "${moduleId}_pay",
            false
        )
    }

    fun observePayRefreshing(): LiveData<Boolean> {
        return payRefreshing
    }

    fun observePayError(): LiveData<Exception> {
        return payError
    }

    fun observePayRetry(): LiveData<Boolean> {
        return payRetry
    }

    val payRefreshing = SingleLiveEvent<Boolean>()
    val payRetry = SingleLiveEvent<Boolean>()
    val mutablePayList = MutableLiveData<Pay?>()
    val payLastUpdate = MutableLiveData<Timestamp?>()
    val payError = SingleLiveEvent<Exception>()

    /**
     * Payment goes through the same getData path as the fetches, so key and forceUpdate are passed
     * exactly as for a list load.
     */
    fun pay(list: List<PaymentData>, currency: Currency, totalAmount: String, key: String, forceUpdate: Boolean, collectionExpenses: String) {
        payLDSource.getData(
            key,
            PayApi.setListParams(list, currency, totalAmount, collectionExpenses),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<Pay> {
                override fun onFailure(error: CachedDatasource.Error) {
                    payError.value = error.exception
                }

                override fun onResponse(pay: Pay?, metadata: LocalDatasource.Metadata?) {
                    if (pay != null) {
                        // The result replaces mutablePayList only when the response is non-null.
                        mutablePayList.value = pay
                        payLastUpdate.value = metadata?.lastUpdate
                    }
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state){
                        CachedDatasource.State.REFRESHING -> payRefreshing.value = true
                        CachedDatasource.State.RETRYING -> payRetry.value = true
                        else -> {}
                    }
                }
            }
        )
    }

    /**
     * Builds a fresh LocalDatasource on each call and reads synchronously; whatever get returns
     * for key, null included, replaces localData and is returned.
     */
    fun getData(key: String): HistoricalRange? {
        localData.value = LocalDatasource<HistoricalRange>(moduleId + "_").get(key)
        return localData.value
    }

    /**
     * A null value is ignored: neither the LiveData nor the store changes, so this method cannot
     * clear a saved range.
     */
    fun setData(key: String, localData: HistoricalRange?) {
        if (localData != null){
            this.localData.value = localData
            LocalDatasource<HistoricalRange>(moduleId + "_").save(key, localData)
        }
    }

    /**
     * Shared by isHidePaidTab, isHidePendingTab and setHideTabData, so it holds whichever value
     * was read or saved last.
     */
    val lData = MutableLiveData<LocalData?>()

    /**
     * Has the same body as isHidePendingTab; only the key passed in tells the paid and pending tab
     * entries apart.
     */
    fun isHidePaidTab(key: String): LocalData? {
        lData.value = LocalDatasource<LocalData>(moduleId + "_").get(key)
        return lData.value
    }

    /**
     * Follows setData's rule: a null localData is skipped, so nothing is published or saved.
     */
    fun setHideTabData(key: String, localData: LocalData?) {
        if (localData != null){
            this.lData.value = localData
            LocalDatasource<LocalData>(moduleId + "_").save(key, localData)
        }
    }


    /**
     * Reading here overwrites lData, which may then replace a value set by isHidePaidTab.
     */
    fun isHidePendingTab(key: String): LocalData? {
        lData.value = LocalDatasource<LocalData>(moduleId + "_").get(key)
        return lData.value
    }
}
