/*
 * Gives the UI the repository's list, its refreshing, error and retry events, and its last-update
 * time, and passes loading and filter calls straight through. It holds no state of its own.
 * myServicesVMList is the repository's own MutableLiveData, so a write through either object
 * reaches the same observers.
 */
package com.melralor.myservices.module.ui

import com.melralor.core.implementations.MooViewModel
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.myservices.module.data.Repository

class MyServicesViewModel(private val repository: Repository) : MooViewModel() {

    val myServicesVMList = repository.mutableMyServiceList

    fun observeListRefreshing() = repository.observeListRefreshing()
    fun observeListError() = repository.observeListError()
    fun observeListRetry() = repository.observeListRetry()
    fun listLastUpdate() = repository.listLastUpdate

    fun getMyServiceList(key: String, forceUpdate: Boolean) = repository.getMyServiceList(key, forceUpdate)


    fun getFilterData(key: String) = repository.getFilterData(key)
    fun saveFilterData(key: String, data: FilterMutableData?) = repository.saveFilterData(key, data)
    fun clearFilterData(key: String) = repository.clearFilterData(key)

}
