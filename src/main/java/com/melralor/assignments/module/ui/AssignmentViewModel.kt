package com.melralor.assignments.module.ui

import androidx.lifecycle.LiveData
import com.melralor.assignments.module.data.AssignmentData
import com.melralor.assignments.module.data.Repository
import com.melralor.core.implementations.MooViewModel
import java.sql.Timestamp

/**
 * View model of the assignments screens and widget: passes the repository's list and states on.
 */
class AssignmentViewModel(private val repository: Repository) : MooViewModel() {

    /**
     * The latest list with the subject token it was loaded for.
     */
    val assignmentsVMList: LiveData<Pair<String, AssignmentData>> = repository.mutableAssignment

    /**
     * Loads the assignments of the subject [token]; [forceUpdate] skips the cache.
     */
    fun getAssignmentList(token: String, forceUpdate: Boolean) {
        repository.getAssignmentList(token, forceUpdate)
    }

    /**
     * Time of the last list update.
     */
    fun listLastUpdate(): LiveData<Timestamp> = repository.listLastUpdate

    fun observeListError(): LiveData<Exception> = repository.observeListError()

    fun observeListRefreshing(): LiveData<Boolean> = repository.observeListRefreshing()

    fun observeListRetry(): LiveData<Boolean> = repository.observeListRetry()
}
