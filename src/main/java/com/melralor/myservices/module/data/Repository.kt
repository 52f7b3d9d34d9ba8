/*
 * Loads the service list through a cached datasource and hands the results either to LiveData and
 * single events for a screen, or to a widget contract. Both loaders send the same request, built
 * from moduleSourceId. Filter data is kept in a local datasource whose prefix is moduleId plus an
 * underscore, and the current value is copied into a private LiveData.
 */
package com.melralor.myservices.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.myservices.module.data.list.ListApi
import com.melralor.myservices.module.interfaces.WidgetRepositoryCommunication
import java.sql.Timestamp

class Repository(private val moduleId: String, val moduleSourceId: String? = null) {

    /**
     * Built lazily, so a Repository that only reads or writes filter data never constructs the
     * ListApi-backed datasource.
     */
    private val myServicesLocalDataSourceV2:
            CachedDatasource<MyServiceListData, ListApi.DataZ> by lazy {
        CachedDatasource(null, ListApi(), moduleId)
    }

    /**
     * Set only when a response carries non-null data, and always together with listLastUpdate.
     */
    val mutableMyServiceList = MutableLiveData<MyServiceListData>()
    val myServiceListRefreshing = SingleLiveEvent<Boolean>()
    val myServiceListError = SingleLiveEvent<Exception>()
    val myServiceListRetry = SingleLiveEvent<Boolean>()
    val listLastUpdate = MutableLiveData<Timestamp>()


    private val filterData = MutableLiveData<FilterMutableData>()


    fun observeListRefreshing() = myServiceListRefreshing as LiveData<Boolean>
    fun observeListError() = myServiceListError as LiveData<Exception>
    fun observeListRetry() = myServiceListRetry as LiveData<Boolean>



    /**
     * Non-null data updates the list and its timestamp. A failure posts its exception. Of the
     * datasource states, only REFRESHING and RETRYING are forwarded, each as a true event, and
     * every other state is ignored.
     */
    fun getMyServiceList(key: String, forceUpdate: Boolean) {
        myServicesLocalDataSourceV2.getData(
            key = key,
            params = ListApi.setListParams(moduleSourceId),
            forceUpdate = forceUpdate,
            callback = object :
                CachedDatasource.ResponseHandler<MyServiceListData> {
                override fun onResponse(data: MyServiceListData?, metadata: LocalDatasource.Metadata?) {
                    // A null payload leaves the previous list and timestamp as they were.
                    data?.let {
                        mutableMyServiceList.value = it
                        // This becomes null when the response has no metadata, even though the
                        // list itself was updated.
                        listLastUpdate.value = metadata?.lastUpdate
                    }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    myServiceListError.value = error.exception
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.REFRESHING -> {
                            myServiceListRefreshing.value = true
                        }

                        CachedDatasource.State.RETRYING -> {
                            myServiceListRetry.value = true
                        }

                        else -> {}
                    }
                }
            }
        )
    }

    /**
     * Sends the same request as getMyServiceList, but routes results to the contract, so the
     * screen's LiveData is not touched. REFRESHING is not passed on; only RETRYING reaches the
     * widget.
     */
    fun loadMyServiceWidget(key: String, contract : WidgetRepositoryCommunication, forceUpdate: Boolean) {
        myServicesLocalDataSourceV2.getData(
            key = key,
            params = ListApi.setListParams(moduleSourceId),
            forceUpdate = forceUpdate,
            callback = object :
                CachedDatasource.ResponseHandler<MyServiceListData> {
                override fun onResponse(
                    data: MyServiceListData?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    data?.let {
                        contract.passDataToWidget(it)
                    }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    contract.passWidgetFailure(error.exception)
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.RETRYING -> {
                            contract.passWidgetRetry()
                        }
                        else -> {}
                    }
                }
            }
        )
    }

    /**
     * Reads from storage on every call and overwrites the LiveData with the result, which may be
     * null if nothing is stored under the key.
     */
    fun getFilterData(key: String): FilterMutableData? {
        filterData.value = LocalDatasource<FilterMutableData>("${moduleId}_").get(key)
        return filterData.value
    }

    /**
     * A null value is ignored, so neither the LiveData nor the stored entry changes; use
     * clearFilterData to remove an entry.
     */
    fun saveFilterData(key: String, data: FilterMutableData?) {
        data?.let {
            filterData.value = it
            LocalDatasource<FilterMutableData>("${moduleId}_").save(key, it)
        }
    }

    /**
     * Removes only the stored entry, so filterData keeps its last value until getFilterData reads
     * storage again.
     */
    fun clearFilterData(key: String) {
        LocalDatasource<FilterMutableData>("${moduleId}_").remove(key)
    }
}
