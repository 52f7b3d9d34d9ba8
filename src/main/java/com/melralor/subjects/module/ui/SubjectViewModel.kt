/*
 * Exposes the repository's subject data, last update time, error events and refreshing flag to the
 * UI as the repository's own LiveData objects, so values the repository posts reach observers
 * directly.
 */
package com.melralor.subjects.module.ui

import androidx.lifecycle.MutableLiveData

import com.melralor.core.implementations.MooViewModel
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.subjects.module.data.SubjectRepository
import com.melralor.subjects.module.data.entities.Data

import java.sql.Timestamp

class SubjectViewModel(private val repository: SubjectRepository) : MooViewModel() {

    val subjectVM: MutableLiveData<Data> = repository.subjectList
    val lastUpdateVM: MutableLiveData<Timestamp> = repository.lastUpdate
    val subjectListError: SingleLiveEvent<Exception> = repository.subjectListError
    val subjectListRefreshing: SingleLiveEvent<Boolean> = repository.subjectListRefreshing

    /**
     * Starts a load and returns nothing; results and errors arrive only through the fields above.
     */
    fun getSubjectList(key: String, forceUpdate: Boolean) {
        repository.getSubjectList(key, forceUpdate)
    }
}
