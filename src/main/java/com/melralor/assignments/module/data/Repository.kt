/*
 * Fetches assignment lists by key and one widget dataset through two lazily built CachedDatasource
 * instances, both scoped by moduleId. Each fetch hands over a ResponseHandler whose callbacks push
 * results into LiveData: data with its metadata lastUpdate, failures as exceptions, and REFRESHING
 * or RETRYING states as true events. The list and widget paths keep separate holders, so observers
 * of one never see the other's updates. Callers start a fetch with getAssignmentList or
 * getWidgetData, then observe the matching fields.
 */
package com.melralor.assignments.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.assignments.module.data.list.ListApi
import com.melralor.assignments.module.data.widget.WidgetAPI
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.utils.SingleLiveEvent
import java.sql.Timestamp

class Repository(private val moduleId: String) {

    /**
     * Built on the first getAssignmentList call; it pairs ListApi with ListApi.DataZ as its second
     * type argument and gets null as its first argument.
     */
    private val assignmentLocalDataSourceV2: CachedDatasource<AssignmentData, ListApi.DataZ> by lazy {
        CachedDatasource<AssignmentData, ListApi.DataZ>(null, ListApi(), moduleId)
    }

    /**
     * One holder shared by all keys, so each value carries its key for observers to filter on.
     */
    val mutableAssignment = MutableLiveData<Pair<String, AssignmentData>>()
    val assignmentListRefreshing = SingleLiveEvent<Boolean>()
    val assignmentListError = SingleLiveEvent<Exception>()
    val assignmentListRetry = SingleLiveEvent<Boolean>()
    val listLastUpdate = MutableLiveData<Timestamp>()

    fun observeListRefreshing(): LiveData<Boolean> {
        return assignmentListRefreshing
    }

    fun observeListError(): LiveData<Exception> {
        return assignmentListError
    }

    fun observeListRetry(): LiveData<Boolean> {
        return assignmentListRetry
    }

    /**
     * The key picks both the cache entry and the request params; forceUpdate is passed through
     * unchanged.
     */
    fun getAssignmentList(key: String, forceUpdate: Boolean) {
        assignmentLocalDataSourceV2.getData(
            key,
            ListApi.setListParams(key),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<AssignmentData> {
                override fun onFailure(error: CachedDatasource.Error) {
                    // LiveData setValue needs the main thread, so the datasource must call these
                    // handlers there.
                    assignmentListError.value = error.exception
                }

                override fun onResponse(data: AssignmentData?, metadata: LocalDatasource.Metadata?) {
                    // Null data is ignored, which leaves the previous list and timestamp in place;
                    // null metadata with non-null data sets the timestamp to null.
                    data?.let {
                        mutableAssignment.value = key to data
                        listLastUpdate.value = metadata?.lastUpdate
                    }
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    // Only REFRESHING and RETRYING are forwarded, each as true; every other state
                    // is dropped.
                    when (state) {
                        CachedDatasource.State.REFRESHING -> assignmentListRefreshing.value = true
                        CachedDatasource.State.RETRYING -> assignmentListRetry.value = true
                        else -> {}
                    }
                }
            })
    }

    /**
     * Built on the first getWidgetData call; here the second type argument is AssignmentData
     * itself.
     */
    private val assignmentwidgetLD: CachedDatasource<AssignmentData, AssignmentData> by lazy {
        CachedDatasource<AssignmentData, AssignmentData>(null, WidgetAPI(), moduleId)
    }

    val mutableAssignmentWidgetData = MutableLiveData<AssignmentData>()
    val assignmentWidgetRefreshing = SingleLiveEvent<Boolean>()
    val assignmentWidgetError = SingleLiveEvent<Exception>()
    val assignmentWidgetRetry = SingleLiveEvent<Boolean>()
    val widgetLastUpdate = MutableLiveData<Timestamp>()

    fun getWidgetData(forceUpdate: Boolean) {
        // The fixed key means every widget request shares one cache entry.
        assignmentwidgetLD.getData(
            "assignmentWidget",
            WidgetAPI.setListParams(),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<AssignmentData> {
                override fun onFailure(error: CachedDatasource.Error) {
                    assignmentWidgetError.value = error.exception
                }

                override fun onResponse(
                    data: AssignmentData?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    // Same null handling as the list path.
                    data?.let {
                        mutableAssignmentWidgetData.value = data
                        widgetLastUpdate.value = metadata?.lastUpdate
                    }
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.REFRESHING -> assignmentWidgetRefreshing.value = true
                        CachedDatasource.State.RETRYING -> assignmentWidgetRetry.value = true
                        else -> {}
                    }
                }
            })
    }
}
