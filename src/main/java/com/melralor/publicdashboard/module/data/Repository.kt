/*
 * Loads the dashboard list for one module through a cached datasource and turns its callbacks into
 * LiveData. Each getList call posts data to listData, failures to listError, and refresh or retry
 * states to their single-shot events.
 */
package com.melralor.publicdashboard.module.data

import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.utils.SingleLiveEvent

class Repository(private val moduleId: String) {

    /**
     * The cache collection is keyed by module, so each moduleId keeps its own cached list, for
     * example "news_list" for moduleId "news".
     */
    private val datasource = CachedDatasource<DashList, DashList>(
        apiObject = ListApi(),
        collection = moduleId + "_list"
    )

    val listData = MutableLiveData<List<DashItem>?>()
    /**
     * These use SingleLiveEvent, unlike listData, so each error and state change is handled once
     * and is not resent to new observers.
     */
    val listError: MutableLiveData<Exception> = SingleLiveEvent<Exception>()
    val listRefreshing = SingleLiveEvent<Boolean>()
    val listRetry = SingleLiveEvent<Boolean>()

    fun getList(forceUpdate: Boolean) {
        datasource.getData("list", ListApi.setListParams(), forceUpdate, object : CachedDatasource.ResponseHandler<DashList> {
            override fun onResponse(data: DashList?, metadata: LocalDatasource.Metadata?) {
                // A null response leaves the last list in place, not cleared.
                data?.let {
                    listData.value = data.list
                }
            }

            override fun onFailure(error: CachedDatasource.Error) {
                listError.value = error.exception
            }

            override fun onUpdate(state: CachedDatasource.State) {
                // Only the REFRESHING and RETRYING states raise events, and both flags are only
                // ever set to true. All other states are dropped.
                when (state) {
                    CachedDatasource.State.REFRESHING -> listRefreshing.value = true
                    CachedDatasource.State.RETRYING -> listRetry.value = true
                    else -> {}
                }
            }

        })
    }
}
