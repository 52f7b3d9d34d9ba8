/*
 * A thin ViewModel that holds no state and sends every call straight to the injected Repository.
 * The observe methods return the repository's own LiveData and SingleLiveEvent streams, so the UI
 * watches them through this class. The action methods pass their arguments on unchanged, asking
 * the repository to load the event list, register or create an event, or load filter categories.
 * Saved filter state is read, stored and cleared in the repository under a caller-chosen string
 * key.
 */
package com.melralor.event.module.ui

import androidx.lifecycle.LiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.event.module.data.Data
import com.melralor.event.module.data.EventCreateAPI
import com.melralor.event.module.data.EventFilterListAPI
import com.melralor.event.module.data.EventRegistrationAPI
import com.melralor.event.module.data.Repository
import java.sql.Timestamp

/**
 * The constructor is internal, so only code in this module can build it with a Repository.
 */
class EventViewModel internal constructor(private val repository: Repository): MooViewModel() {

    /////////////////////////////////////////////////////////////////////////////////////
    ////////////////////  DATA FOR EVENT LIST ///////////////////////////
    fun observeEventList(): LiveData<Data> = repository.observeEventList()
    fun observeLastUpdateEventList(): LiveData<Timestamp> = repository.observeLastUpdateEventList()
    /**
     * SingleLiveEvent streams carry one-shot signals such as errors, the refreshing flag and retry
     * requests, unlike the plain LiveData list.
     */
    fun observeListError(): SingleLiveEvent<Exception> = repository.observeEventListError()
    fun observeEventListRefreshing(): SingleLiveEvent<Boolean> = repository.observeEvetListRefreshing()
    fun observeEventListRetry(): SingleLiveEvent<Boolean> = repository.observeEventListRetry()

    /**
     * Every argument is forwarded as given; eventToken defaults to null when the caller omits it,
     * and forceUpdate is left for the repository to act on.
     */
    fun getEventList(key: String, filterBy: EventFilterListAPI.FilterVO?, forceUpdate: Boolean, mooSubjectToken: String, eventToken: String? = null) {
        repository.getEventList(key, filterBy, forceUpdate, mooSubjectToken, eventToken)
    }

    ////////////////////  DATA FOR EVENT REGISTER ///////////////////////////
    fun observeEventRegister(): LiveData<EventRegistrationAPI.DataZ> = repository.observeEventRegister()
    fun observeEventRegisterError(): LiveData<Exception> = repository.observeEventRegisterError()

    /**
     * The current registration state is passed along with the event id, so the repository receives
     * both to decide what request to send.
     */
    fun eventRegister(id: String, isRegistered: Boolean) {
        repository.getEventRegister(id, isRegistered)
    }

    ////////////////////  DATA FOR EVENT CREATE ///////////////////////////
    fun observeEventCreate(): LiveData<EventCreateAPI.DataZ> = repository.observeEventCreate()
    fun observeEventCreateError(): LiveData<Exception> = repository.observeEventCreateError()

    fun eventCreate(event: EventCreateAPI.EventData) {
        repository.getEventCreate(event)
    }

    ////////////////////  DATA FOR EVENT FILTER / SEARCH ///////////////////////////
    fun observeEventFilterList(): LiveData<EventFilterListAPI.DataF> = repository.observeEventFilterCategoryList()

    fun getFilterCategoryList(key: String, forceUpdate: Boolean) {
        repository.getFilterCategoryList(key, forceUpdate)
    }

    /**
     * Can return null when the repository has nothing saved under this key.
     */
    fun getFilterData(key: String): FilterMutableData? {
        return repository.getFilterData(key)
    }

    /**
     * A null data value is forwarded as is rather than being rejected here.
     */
    fun saveFilterData(key: String, data: FilterMutableData?) {
        repository.saveFilterData(key, data)
    }

    /**
     * Key-based, so clearing one filter key leaves data saved under other keys alone.
     */
    fun clearFilterData(key: String) {
        repository.clearFilterData(key)
    }
}
