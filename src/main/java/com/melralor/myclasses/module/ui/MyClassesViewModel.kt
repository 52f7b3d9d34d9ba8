/*
 * Exposes the repository's class list, refresh, error, retry and last-update state to the UI, and
 * forwards load and filter requests to it. Each getter hands back the repository's own LiveData
 * object without wrapping it, so observers receive whatever the repository posts there. The view
 * model holds no state of its own apart from the repository reference and the list reference taken
 * at construction.
 */
package com.melralor.myclasses.module.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melralor.core.implementations.MooViewModel
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.myclasses.module.data.MyClassesData
import com.melralor.myclasses.module.data.Repository

import java.sql.Timestamp

class MyClassesViewModel(private val repository: Repository) : MooViewModel() {

    /**
     * Read once when the view model is built, so this stays the object the repository returned at
     * that moment.
     */
    val myClassesVMList: MutableLiveData<MyClassesData> = repository.getMutableMyClassesList()

    fun observeListRefreshing(): LiveData<Boolean> {
        return repository.observeListRefreshing()
    }

    fun observeListError(): LiveData<Exception> {
        return repository.observeListError()
    }

    fun observeListRetry(): LiveData<Boolean> {
        return repository.observeListRetry()
    }

    fun listLastUpdate(): MutableLiveData<Timestamp> {
        return repository.getListLastUpdate()
    }

    /**
     * Callers that omit week pass "0". Nothing is returned, and any result has to be read from the
     * repository's LiveData.
     */
    fun getMyClassesList(key: String, forceUpdate: Boolean, week: String = "0") {
        repository.getMyClassesList(key, forceUpdate, week)
    }

    /**
     * Filter state is keyed by the caller's string, so save, get and clear must use the same key
     * to reach the same entry.
     */
    fun getFilterData(key: String): FilterMutableData? {
        return repository.getFilterData(key)
    }

    fun saveFilterData(key: String, data: FilterMutableData?) {
        repository.saveFilterData(key, data)
    }

    fun clearFilterData(key: String) {
        repository.clearFilterData(key)
    }
}
