/*
 * Gives the announcement screens list fetching, filter storage and announcement creation by
 * forwarding every call to the injected Repository. It keeps no state of its own beyond two
 * references read from the repository at construction. Callers observe the LiveData it exposes and
 * then call getAnnouncementList or createAnnouncement.
 */
package com.melralor.announcement.module.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melralor.announcement.module.data.AnnouncementListData
import com.melralor.announcement.module.data.CreateAnnouncementData
import com.melralor.announcement.module.data.Repository
import com.melralor.core.implementations.MooViewModel
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.utils.SingleLiveEvent

import java.sql.Timestamp

/**
 * What each member returns or triggers depends entirely on the repository passed in here.
 */
class AnnouncementViewModel(private val repository: Repository) :
    MooViewModel() {

    //List
    fun observeListRefreshing(): LiveData<Boolean> {
        // Typed as read-only LiveData, so observers here cannot post a refreshing value
        // themselves.
        return repository.observeListRefreshing()
    }
    fun observeListError(): LiveData<Exception?> {
        return repository.observeListError()
    }
    fun observeListRetry(): LiveData<Boolean> {
        return repository.observeListRetry()
    }

    //Announcement List
    val announcementVMList: MutableLiveData<AnnouncementListData?> =
        repository.mutableList

    //Create Announcement
    val createAnnouncementVM: SingleLiveEvent<CreateAnnouncementData?> =
        repository.mutableCreateAnnouncement

    //Last updated time
    fun listLastUpdate(): MutableLiveData<Timestamp> {
        // Unlike the observe methods, this returns the mutable holder, so callers can also set the
        // timestamp.
        return repository.listLastUpdate
    }

    //Announcement Api call for fetching list
    fun getAnnouncementList(
        key: String,
        forceUpdate: Boolean,
        token: String = "",
        announcementToken: String? = null
    ) {
        // With the defaults, an empty token and a null announcementToken are sent through
        // unchanged.
        repository.getAnnouncementList(key, forceUpdate, token, announcementToken)
    }


    //Filter Data
    fun getFilterData(key: String): FilterMutableData? = repository.getFilterData(key)
    fun saveFilterData(key: String, data: FilterMutableData?) {
        // A null data argument is passed to the repository as is, not turned into a clear.
        repository.saveFilterData(key, data)
    }
    fun clearFilterData(key: String) {
        repository.clearFilterData(key)
    }

    //Create Announcement
    fun observeCreateAnnouncementRefreshing(): LiveData<Boolean> {
        return repository.observeCreateAnnouncementRefreshing()
    }
    fun observeCreateAnnouncementError(): LiveData<Exception?> {
        return repository.observeCreateAnnouncementError()
    }
    fun observeCreateAnnouncementRetry(): LiveData<Boolean> {
        return repository.observeCreateAnnouncementRetry()
    }

    //Announcement Api call for creating announcement
    fun createAnnouncement(
        key: String,
        forceUpdate: Boolean,
        mooSubjectToken: String,
        announcementTitle: String,
        announcementDate: String,
        description: String
    ) {
        // Arguments go to the repository in the same order, and nothing is returned here to report
        // the outcome.
        repository.createAnnouncement(key, forceUpdate, mooSubjectToken, announcementTitle, announcementDate, description)
    }

}
