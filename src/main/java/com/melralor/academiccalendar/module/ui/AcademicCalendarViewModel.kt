/*
 * Passes calls straight through between the UI and Repository. The observe methods return the
 * repository's LiveData for the list, refresh flag, error, retry flag and last update time. The
 * remaining methods forward list loads and per-key filter data unchanged. The load call returns
 * nothing, so whatever it publishes has to be read from those streams.
 */
package com.melralor.academiccalendar.module.ui

import androidx.lifecycle.LiveData

import com.melralor.academiccalendar.module.data.AcademicData
import com.melralor.academiccalendar.module.data.Repository
import com.melralor.core.implementations.MooViewModel
import com.melralor.core.ui.components.filter.FilterMutableData

import java.sql.Timestamp

class AcademicCalendarViewModel(val repository: Repository) : MooViewModel() {
    fun observeAcademicCalendarList(): LiveData<AcademicData> {
        return repository.academicList
    }

    fun observeListRefreshing(): LiveData<Boolean> {
        return repository.academicListRefreshing
    }

    fun observeListError(): LiveData<Exception> {
        return repository.academicsListError
    }

    fun observeListRetry(): LiveData<Boolean> {
        return repository.academicListRetry
    }

    fun observeLastUpdate(): LiveData<Timestamp?> {
        return repository.academiclistLastUpdate
    }

    /**
     * academicCalendarToken defaults to null, and all three arguments go to the repository as
     * given.
     */
    fun getAcademicCalendarList(key : String, forceUpdate: Boolean, academicCalendarToken: String? = null) {
        repository.getAcademicCalendarList(key, forceUpdate, academicCalendarToken)
    }

    fun getFilterData(key: String): FilterMutableData? {
        return repository.getFilterData(key)
    }

    fun saveFilterData(key: String, data: FilterMutableData?) {
        repository.saveFilterData(key,data)
    }

    fun clearFilterData(key: String) {
        repository.clearFilterData(key)
    }
}
