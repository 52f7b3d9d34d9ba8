/*
 * Exposes the public dashboard list and its error, refresh and retry signals to the UI. Each
 * observer gets one of the repository's LiveData fields directly.
 */
package com.melralor.publicdashboard.module.android

import androidx.lifecycle.LiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.publicdashboard.module.data.DashItem
import com.melralor.publicdashboard.module.data.Repository

class PublicDashViewModel(private val repository: Repository) : MooViewModel() {

    fun observeList(): LiveData<List<DashItem>?> {
        return repository.listData
    }

    fun observeListError(): LiveData<Exception> {
        return repository.listError
    }

    fun observeListRefresh(): LiveData<Boolean> {
        return repository.listRefreshing
    }

    fun observeListRetry(): LiveData<Boolean> {
        return repository.listRetry
    }

    /**
     * By default the cached copy may be used, and passing true asks the datasource for a fresh
     * load.
     */
    fun getList(forceUpdate: Boolean = false) {
        repository.getList(forceUpdate)
    }

}
