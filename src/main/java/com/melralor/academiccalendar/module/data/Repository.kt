/*
 * Loads academic calendar data through two cached data sources and stores filter choices per
 * module. loadWidget sends widget results to a WidgetRepositoryCommunication.
 * getAcademicCalendarList instead publishes the list, its last-update time, refresh and retry
 * signals and errors into the public LiveData fields. Both sources use the same ListApi but cache
 * under different names, so widget and list results stay apart. Filter and key data are stored
 * through LocalDatasource under a "${moduleId}_" prefix, and each read or save mirrors the value
 * into a private LiveData.
 */
package com.melralor.academiccalendar.module.data

import androidx.lifecycle.MutableLiveData
import com.melralor.academiccalendar.module.interfaces.WidgetRepositoryCommunication
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.CachedDatasource.Error
import com.melralor.core.datasources.CachedDatasource.ResponseHandler
import com.melralor.core.datasources.CachedDatasource.State
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.LocalDatasource.Metadata
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.utils.SingleLiveEvent
import java.sql.Timestamp

class Repository(private val moduleId: String) {

    /**
     * Cached under "${moduleId}Widget", not the list source's plain moduleId, so a widget load
     * never overwrites the list cache; lazy, so it is built only on first use.
     */
    private val dataSource: CachedDatasource<AcademicData, ListApi.DataListZ> by lazy {
        CachedDatasource<AcademicData, ListApi.DataListZ>(null, ListApi(), "${moduleId}Widget")
    }

    private val localDataSource: CachedDatasource<AcademicData, ListApi.DataListZ> by lazy {
        CachedDatasource<AcademicData, ListApi.DataListZ>(null, ListApi(), moduleId)
    }

    val academicList = MutableLiveData<AcademicData>()
    val academicListRefreshing = SingleLiveEvent<Boolean>()
    val academicsListError = SingleLiveEvent<Exception>()
    val academicListRetry = SingleLiveEvent<Boolean>()
    val academiclistLastUpdate = MutableLiveData<Timestamp?>()

    fun loadWidget(key: String, contract: WidgetRepositoryCommunication, forceUpdate: Boolean){
        val handler = object : ResponseHandler<AcademicData> {
            override fun onUpdate(state: State) {
                when (state) {
                    // Only retries reach the widget; refreshing and all other states are ignored.
                    State.RETRYING -> contract.passWidgetRetry()
                    else -> {}
                }
            }

            override fun onFailure(error: Error) {
                contract.passWidgetFailure(error.exception)
            }

            override fun onResponse(data: AcademicData?, metadata: Metadata?) {
                // A null payload is dropped, so the widget gets no call rather than empty data.
                data?.let { contract.passDataToAcademicWidget(it) }
                    }
                }
        // No token is passed to setListParams here, unlike getAcademicCalendarList.
        dataSource.getData(key = key, forceUpdate = forceUpdate, params = ListApi.setListParams(null), callback = handler)
    }

    fun getAcademicCalendarList(key: String, forceUpdate: Boolean, academicCalendarToken : String?=null) {
        val handler = object : ResponseHandler<AcademicData> {
            override fun onUpdate(state: State) {
                when (state) {
                    // LiveData.value must be set on the main thread, so these callbacks are
                    // expected there.
                    State.REFRESHING -> academicListRefreshing.value = true
                    State.RETRYING -> academicListRetry.value = true
                    else -> {}
                }
            }

            override fun onFailure(error: Error) {
                academicsListError.value = error.exception
            }

            override fun onResponse(data: AcademicData?, metadata: Metadata?) {
                // List and last-update time are set together only for non-null data; null metadata
                // sets the timestamp to null.
                data?.let { academicList.value = it
                    academiclistLastUpdate.value = metadata?.lastUpdate    }
            }
        }
        localDataSource.getData(
            key = key,
            forceUpdate = forceUpdate,
            params = ListApi.setListParams(academicCalendarToken),
            callback = handler
        )
    }

    private val filterData = MutableLiveData<FilterMutableData>()
    fun getFilterData(key: String): FilterMutableData? {
        // Each call reads storage again and overwrites filterData with whatever get returns.
        filterData.value = LocalDatasource<FilterMutableData>("${moduleId}_").get(key)
        return filterData.value
    }

    fun saveFilterData(key: String, data: FilterMutableData?) {
        // A null argument is ignored, leaving storage and the LiveData unchanged.
        if (data != null) {
            filterData.value = data
            LocalDatasource<FilterMutableData>("${moduleId}_").save(key, data)
        }
    }

    fun clearFilterData(key: String) {
        // Only the stored entry is removed; filterData keeps its last value until the next get or
        // save.
        LocalDatasource<FilterMutableData>("${moduleId}_").remove(key)
    }

    private val keyData = MutableLiveData<FilterKeyData>()
    fun getKeyData(key: String): FilterKeyData? {
        // Works like getFilterData: reads storage under the "${moduleId}_" prefix and caches the
        // result in keyData.
        keyData.value = LocalDatasource<FilterKeyData>("${moduleId}_").get(key)
        return keyData.value
    }

    fun saveKeyData(key: String, data: FilterKeyData?) {
        if (data != null) {
            keyData.value = data
            LocalDatasource<FilterKeyData>("${moduleId}_").save(key, data)
        }
    }

    fun clearKeyData(key: String) {
        LocalDatasource<FilterKeyData>("${moduleId}_").remove(key)
    }
}
