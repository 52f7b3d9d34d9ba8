/*
 * Loads announcement lists and widget data through CachedDatasource, stores filter choices in
 * LocalDatasource, and submits new announcements. Each load method builds a ResponseHandler that
 * moves data, errors and refresh or retry states into LiveData fields or a
 * WidgetRepositoryCommunication contract. A non-blank subject token switches the list and widget
 * loads to subject-specific APIs and cache names. Callers read results by observing the public
 * LiveData and SingleLiveEvent fields, so those fields are the state shared between this
 * repository and its observers.
 */
package com.melralor.announcement.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melralor.announcement.module.Templates
import com.melralor.announcement.module.data.createAnnouncement.CreateAnnouncementApi
import com.melralor.announcement.module.data.list.ListApi
import com.melralor.announcement.module.data.subjectList.SubjectListApi
import com.melralor.announcement.module.data.subjectWidget.SubjectWidgetApi
import com.melralor.announcement.module.data.widget.WidgetApi
import com.melralor.announcement.module.interfaces.WidgetRepositoryCommunication
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.CachedDatasource.Error
import com.melralor.core.datasources.CachedDatasource.ResponseHandler
import com.melralor.core.datasources.CachedDatasource.State
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.utils.SingleLiveEvent

import java.sql.Timestamp

class Repository(private val moduleId: String, private val sourceId: String? = null) {

    /**
     * Assigned a new CachedDatasource on every getAnnouncementList call, so reading it before the
     * first call throws UninitializedPropertyAccessException.
     */
    private lateinit var listLocalDataSource: CachedDatasource<AnnouncementListData, ListApi.DataZ>
    /**
     * Reassigned on each loadAnnouncementWidget call, choosing between the dashboard and subject
     * widget APIs.
     */
    private lateinit var widgetDataSource: CachedDatasource<AnnouncementListData, ListApi.DataZ>

    val mutableList: MutableLiveData<AnnouncementListData?> = MutableLiveData()
    val listRefreshing = SingleLiveEvent<Boolean>()
    val listError = SingleLiveEvent<Exception?>()
    val listRetry = SingleLiveEvent<Boolean>()
    /**
     * Set from the cache metadata on each non-null list response, and set to null when that
     * metadata is missing.
     */
    val listLastUpdate = MutableLiveData<Timestamp>()

    fun observeListRefreshing(): LiveData<Boolean> = listRefreshing
    fun observeListError(): LiveData<Exception?> = listError
    fun observeListRetry(): LiveData<Boolean> = listRetry

    private val filterData = MutableLiveData<FilterMutableData>()

    fun getAnnouncementList(key: String, forceUpdate: Boolean, token: String, annToken: String?) {
        val responseHandler = object : ResponseHandler<AnnouncementListData> {
            override fun onFailure(error: Error) {
                listError.value = error.exception
            }

            // A null response leaves the last list and timestamp in place rather than clearing
            // them.
            override fun onResponse(data: AnnouncementListData?, metadata: LocalDatasource.Metadata?) {
                if (data != null) {
                    mutableList.value = data
                    listLastUpdate.value = metadata?.lastUpdate
                }
            }

            override fun onUpdate(state: State) {
                when (state) {
                    State.REFRESHING -> listRefreshing.value = true
                    State.RETRYING -> listRetry.value = true
                    else -> {}
                }
            }
        }
        // A blank token means the general announcement list; otherwise the token selects one
        // subject's list and also serves as its cache key.
        if (token.isBlank()) {
            listLocalDataSource = CachedDatasource(null, ListApi(), "${moduleId}List")
            listLocalDataSource.getData(
                key = annToken ?: "announcementList",
                params = ListApi.setListParams(sourceId, annToken),
                forceUpdate = forceUpdate,
                callback = responseHandler
            )
        } else {
            listLocalDataSource = CachedDatasource(null, SubjectListApi(), "${moduleId}SubjectList")
            listLocalDataSource.getData(
                key = token,
                params = SubjectListApi.setListParams(token),
                forceUpdate = forceUpdate,
                callback = responseHandler
            )
        }
    }

    fun loadAnnouncementWidget(
        key: String,
        contract: WidgetRepositoryCommunication,
        forceUpdate: Boolean,
        token: String = ""
    ) {
        val responseHandlerWidget = object : ResponseHandler<AnnouncementListData> {
            override fun onFailure(error: Error) {
                contract.passWidgetFailure(error.exception)
            }

            override fun onResponse(data: AnnouncementListData?, metadata: LocalDatasource.Metadata?) {
                data?.let {
                    contract.passDataToWidget(it)
                }
            }

            override fun onUpdate(state: State) {
                when (state) {
                    State.REFRESHING -> {}
                    State.RETRYING -> contract.passWidgetRetry()
                    else -> {}
                }
            }
        }
        // Only the dashboard widget template uses WidgetApi; any other key falls through to the
        // subject widget, which needs a token.
        if (key == Templates.dashboardWidget.name) {
            widgetDataSource = CachedDatasource(null, WidgetApi(), "${moduleId}Widget")
            widgetDataSource.getData(
                key = sourceId?.let { key + sourceId } ?: key,
                params = WidgetApi.setWidgetParams(sourceId),
                forceUpdate = forceUpdate,
                callback = responseHandlerWidget
            )
        } else {
            widgetDataSource = CachedDatasource(null, SubjectWidgetApi(), "${moduleId}SubjectWidget")
            widgetDataSource.getData(
                key = token,
                params = SubjectWidgetApi.setWidgetParams(token),
                forceUpdate = forceUpdate,
                callback = responseHandlerWidget
            )
        }
    }

    /**
     * A missing entry is written into filterData as well, so observers see the stored filter
     * cleared.
     */
    fun getFilterData(key: String): FilterMutableData? {
        filterData.value = LocalDatasource<FilterMutableData>(appKey = "${moduleId}_").get(key)
        return filterData.value
    }

    /**
     * A null filter is ignored, so passing null neither clears the memory copy nor removes the
     * saved entry; clearFilterData does the removal.
     */
    fun saveFilterData(key: String, data: FilterMutableData?) {
        data?.let {
            filterData.value = data
            LocalDatasource<FilterMutableData>(appKey = "${moduleId}_").save(key, data)
        }
    }

    /**
     * Removes only the saved copy; filterData keeps its last value until getFilterData is called
     * again.
     */
    fun clearFilterData(key: String) {
        LocalDatasource<FilterMutableData>(appKey = "${moduleId}_").remove(key)
    }

    /**
     * Created on first use and then kept for the life of this repository, unlike the list and
     * widget sources, which are rebuilt on each call.
     */
    private val createAnnouncementLocalDataSourceV2 by lazy {
        CachedDatasource<CreateAnnouncementData, CreateAnnouncementData>(
            null,
            CreateAnnouncementApi(),
            moduleId,
            false
        )
    }
    val mutableCreateAnnouncement = SingleLiveEvent<CreateAnnouncementData?>()
    val createAnnouncementRefreshing = SingleLiveEvent<Boolean>()
    val createAnnouncementError = SingleLiveEvent<Exception?>()
    val createAnnouncementRetry = SingleLiveEvent<Boolean>()

    fun observeCreateAnnouncementRefreshing(): LiveData<Boolean> = createAnnouncementRefreshing
    fun observeCreateAnnouncementError(): LiveData<Exception?> = createAnnouncementError
    fun observeCreateAnnouncementRetry(): LiveData<Boolean> = createAnnouncementRetry

    fun createAnnouncement(
        key: String,
        forceUpdate: Boolean,
        mooSubjectToken: String,
        announcementTitle: String,
        announcementDate: String,
        description: String
    ) {
        val responseHandlerCreateAnnouncement = object : ResponseHandler<CreateAnnouncementData> {
            override fun onFailure(error: Error) {
                createAnnouncementError.value = error.exception
            }

            override fun onResponse(
                data: CreateAnnouncementData?,
                metadata: LocalDatasource.Metadata?
            ) {
                    data?.let {
                        mutableCreateAnnouncement.value = data
                    }
            }

            override fun onUpdate(state: State) {
                when (state) {
                    State.REFRESHING -> createAnnouncementRefreshing.value = true
                    State.RETRYING -> createAnnouncementRetry.value = true
                    else -> {}
                }
            }
        }
        // The request is always made with forceUpdate true, whatever the caller passes, so each
        // submission goes through the API rather than returning a cached result.
        createAnnouncementLocalDataSourceV2.getData(
            key = key,
            params = CreateAnnouncementApi.setListParams(mooSubjectToken, announcementTitle, announcementDate, description),
            forceUpdate = true,
            callback = responseHandlerCreateAnnouncement
        )
    }

}
