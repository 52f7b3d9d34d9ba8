/*
 * Fetches event lists, filter categories, registration results and event-creation results through
 * CachedDatasource, and republishes each outcome on LiveData or SingleLiveEvent fields that
 * callers read through the observe methods. The fetch methods are getEventList,
 * getFilterCategoryList, getEventRegister, getEventCreate and loadEventWidget. Each builds an
 * anonymous ResponseHandler that sends onResponse, onFailure and onUpdate to its own group of
 * fields. It then creates a fresh CachedDatasource and calls getData with a cache key and API
 * parameters. Widget loading forwards results to a WidgetRepositoryCommunication contract instead,
 * and filter selections are stored per key in a LocalDatasource and mirrored in filterData.
 */
package com.melralor.event.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.event.module.EventConst
import com.melralor.event.module.interfaces.WidgetRepositoryCommunication

import java.sql.Timestamp

/**
 * moduleId prefixes the cache names used for the event list, filter categories, widgets and stored
 * filters; registration and creation use fixed names with no prefix.
 */
class Repository constructor(private val moduleId : String) {

    /**
     * These lateinit datasources are reassigned on every call to their fetch method, so each
     * request gets a new instance; reading one before its first fetch throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataSourceEventList: CachedDatasource<Data, EventListAPI.DataZ>
    private lateinit var dataSourceEventWidget: CachedDatasource<Data, EventListAPI.DataZ>
    /**
     * Public, but only assigned inside getEventRegister.
     */
    lateinit var datasourceEventRegister: CachedDatasource<EventRegistrationAPI.DataZ,EventRegistrationAPI.DataZ>
    lateinit var datasourceEventCreate: CachedDatasource<EventCreateAPI.DataZ,EventCreateAPI.DataZ>
    private lateinit var dataSourceEventFilterCategoryList: CachedDatasource<EventFilterListAPI.DataF,
            EventFilterListAPI.DataFZ>

    /**
     * Holds the last non-null list; a null response leaves the previous value in place.
     */
    val mutableEventList = MutableLiveData<Data>()

    val lastUpdate = MutableLiveData<Timestamp>()
    /**
     * One-shot signals: refreshing and retry are only ever set to true here and are never reset to
     * false.
     */
    val eventListError = SingleLiveEvent<Exception>()
    val eventListRefreshing = SingleLiveEvent<Boolean>()
    val eventListRetry = SingleLiveEvent<Boolean>()

    val mutableEventFilterCategoryList = MutableLiveData<EventFilterListAPI.DataF>()
    val lastUpdateFilterCategory = MutableLiveData<Timestamp>()
    val eventFilterCategoryListError = SingleLiveEvent<Exception>()
    val eventFilterCategoryListRefreshing = SingleLiveEvent<Boolean>()
    val eventFilterCategoryListRetry = SingleLiveEvent<Boolean>()

    /**
     * Carries the registration response despite the field name, and is exposed through
     * observeEventRegister.
     */
    val mutableEventDetail = SingleLiveEvent<EventRegistrationAPI.DataZ>()
    val eventRegisterError = SingleLiveEvent<Exception>()

    val mutableEventCreate = SingleLiveEvent<EventCreateAPI.DataZ>()
    val eventCreateError = SingleLiveEvent<Exception>()


    /**
     * Private and not exposed by any observe method; holds the filter last loaded by getFilterData
     * or saved by saveFilterData.
     */
    private val filterData = MutableLiveData<FilterMutableData>()

    fun observeEventList(): LiveData<Data> {
        return mutableEventList
    }

    fun observeLastUpdateEventList(): LiveData<Timestamp> {
        return lastUpdate
    }

    fun observeEventListError() = eventListError

    fun observeEvetListRefreshing() = eventListRefreshing

    fun observeEventListRetry() = eventListRetry

    /**
     * A blank mooSubjectToken (empty or whitespace) selects the general list, cached under
     * eventToken or "eventList" when eventToken is null. Any other token selects the subject list,
     * keyed by that token. For example, mooSubjectToken "  " with eventToken null reads key
     * "eventList" from the "<moduleId>_event-list" cache.
     */
    fun getEventList(key: String, filterBy: EventFilterListAPI.FilterVO?, forceUpdate: Boolean, mooSubjectToken: String, eventToken: String?) {

        val handler = object : CachedDatasource.ResponseHandler<Data> {
            override fun onResponse(data: Data?, metadata: LocalDatasource.Metadata?) {
                if (data != null) {
                    mutableEventList.value = (data)
                }
                val lastUpdateData = metadata?.lastUpdate
                // Assigned even when metadata is null, so observers can receive a null timestamp.
                lastUpdate.value = lastUpdateData
            }

            override fun onFailure(error: CachedDatasource.Error) {
                eventListError.value = (error.exception)
            }

            override fun onUpdate(state: CachedDatasource.State) {
                // Only REFRESHING and RETRYING are forwarded; every other state is dropped.
                when (state) {
                    CachedDatasource.State.REFRESHING -> {
                        eventListRefreshing.value = true
                    }
                    CachedDatasource.State.RETRYING -> {
                        eventListRetry.value = true
                    }
                    else -> {
                    }
                }
            }
        }
        if (mooSubjectToken.isBlank()) {
            dataSourceEventList = CachedDatasource(null, EventListAPI(), "${moduleId}_event-list")
            dataSourceEventList.getData(eventToken ?: "eventList",
                    EventListAPI.setEventListParams(eventToken), forceUpdate, handler)
        } else {
            dataSourceEventList = CachedDatasource(null, EventSubjectListAPI(), "${moduleId}_event-subject-list")
            dataSourceEventList.getData(mooSubjectToken,
                    EventSubjectListAPI.setEventListParams(mooSubjectToken), forceUpdate, handler)
        }
    }

    fun observeEventFilterCategoryList(): LiveData<EventFilterListAPI.DataF> {
        return mutableEventFilterCategoryList
    }

    fun getFilterCategoryList(key: String, forceUpdate: Boolean) {
        val handler = object : CachedDatasource.ResponseHandler<EventFilterListAPI.DataF> {
            override fun onResponse(data: EventFilterListAPI.DataF?, metadata: LocalDatasource.Metadata?) {
                if (data != null) {
                    mutableEventFilterCategoryList.value = (data)
                }
                val lastUpdateData = metadata?.lastUpdate
                lastUpdateFilterCategory.value = lastUpdateData
            }

            override fun onFailure(error: CachedDatasource.Error) {
                eventFilterCategoryListError.value = (error.exception)
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> {
                        eventFilterCategoryListRefreshing.value = true
                    }
                    CachedDatasource.State.RETRYING -> {
                        eventFilterCategoryListRetry.value = true
                    }
                    else -> {
                    }
                }
            }
        }
        // The caller's key selects the cache entry, while the request parameters carry no
        // arguments.
        dataSourceEventFilterCategoryList = CachedDatasource(null, EventFilterListAPI(), "${moduleId}_event-filter-list")
        dataSourceEventFilterCategoryList.getData(key, EventFilterListAPI.setEventFilterListParams(),
                forceUpdate, handler)
    }

    fun observeEventRegister(): LiveData<EventRegistrationAPI.DataZ> {
        return mutableEventDetail
    }

    fun observeEventRegisterError() = eventRegisterError

    /**
     * Keyed by the event id, with forceUpdate always true and false passed as the fourth
     * constructor argument; isRegistered only shapes the request parameters.
     */
    fun getEventRegister(id: String, isRegistered: Boolean) {
        val handler = object : CachedDatasource.ResponseHandler<EventRegistrationAPI.DataZ> {
            override fun onResponse(data: EventRegistrationAPI.DataZ?, metadata: LocalDatasource.Metadata?) {
                if (data != null) {
                    mutableEventDetail.value = data
                }
            }

            override fun onFailure(error: CachedDatasource.Error) {
                eventRegisterError.value = error.exception
            }

            // State changes for registration raise no signal, so observers see only data or
            // errors.
            override fun onUpdate(state: CachedDatasource.State) {
            }
        }
        datasourceEventRegister = CachedDatasource(null, EventRegistrationAPI(),
                "event-Register", false)
        datasourceEventRegister.getData(id,
                EventRegistrationAPI.setEventRegistrationParams(id, isRegistered) , true, handler)
    }

    fun observeEventCreate(): LiveData<EventCreateAPI.DataZ> {
        return mutableEventCreate
    }

    fun observeEventCreateError() = eventCreateError

    /**
     * The subject token is both the cache key and a request parameter, along with the title, start
     * and end dates, and description.
     */
    fun getEventCreate(event: EventCreateAPI.EventData) {

        val handler = object : CachedDatasource.ResponseHandler<EventCreateAPI.DataZ> {
            override fun onResponse(data: EventCreateAPI.DataZ?, metadata: LocalDatasource.Metadata?) {
                if (data != null) {
                    mutableEventCreate.value = (data)
                }
            }

            override fun onFailure(error: CachedDatasource.Error) {
                eventCreateError.value = (error.exception)
            }

            // Like registration, creation emits no refreshing or retry signals.
            override fun onUpdate(state: CachedDatasource.State) {
            }
        }
        datasourceEventCreate = CachedDatasource(null, EventCreateAPI(),
                "event-Create", false)
        datasourceEventCreate.getData(
                event.mooSubjectToken,
                EventCreateAPI.setEventCreateParams(
                        event.mooSubjectToken, event.eventTitle,
                        event.startDate, event.endDate, event.description
                ), true, handler
        )
    }

    /**
     * A key equal to EventConst.eventWidget.name loads the general list under
     * "<moduleId>_event_widget" and ignores token. Any other key loads the subject widget keyed by
     * token, which defaults to "" when omitted.
     */
    fun loadEventWidget(key: String, contract: WidgetRepositoryCommunication, forceUpdate: Boolean, token: String = "") {
        val handler = object : CachedDatasource.ResponseHandler<Data> {
            override fun onFailure(error: CachedDatasource.Error) {
                contract.passWidgetFailure(error.exception)
            }

            override fun onResponse(data: Data?, metadata: LocalDatasource.Metadata?) {
                if (data != null) {
                    contract.passDataToWidget(data)
                }
            }

            override fun onUpdate(state: CachedDatasource.State) {
                // Only RETRYING reaches the contract; refresh states are not reported to widgets.
                when (state) {
                    CachedDatasource.State.RETRYING -> {
                        contract.passWidgetRetry()
                    }
                    else -> {

                    }
                }
            }
        }
        if (key == EventConst.eventWidget.name) {
            dataSourceEventWidget = CachedDatasource(null, EventListAPI(), "${moduleId}_event_widget")
            dataSourceEventWidget.getData(key, EventListAPI.setEventListParams(null), forceUpdate, handler)
        } else {
            dataSourceEventWidget = CachedDatasource(null, EventSubjectWidgetAPI(), "${moduleId}_event_subject_widget")
            dataSourceEventWidget.getData(token,
                    EventSubjectWidgetAPI.setEventWidgetParams(token), forceUpdate, handler)
        }
    }

    /**
     * Reads storage on every call and overwrites filterData even when the result is null, so a
     * missing key clears the in-memory copy.
     */
    fun getFilterData(key: String): FilterMutableData? {
        filterData.value = LocalDatasource<FilterMutableData>("${moduleId}_").get(key)
        return filterData.value
    }

    fun saveFilterData(key: String, data: FilterMutableData?) {
        // A null filter is ignored, leaving both the stored and in-memory values unchanged; the
        // in-memory copy is updated before persistence.
        if(data != null) {
            filterData.value = data
            LocalDatasource<FilterMutableData>("${moduleId}_").save(key, data)
        }
    }

    /**
     * Removes only the stored entry; filterData keeps its last value until getFilterData is called
     * again.
     */
    fun clearFilterData(key: String) {
        LocalDatasource<FilterMutableData>("${moduleId}_").remove(key)
    }
}
