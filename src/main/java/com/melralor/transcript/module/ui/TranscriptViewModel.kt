package com.melralor.transcript.module.ui

import androidx.lifecycle.LiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.transcript.module.data.Repository
import com.melralor.transcript.module.data.TranscriptData

/**
 * The transcript's list, error and retry streams.
 */
class TranscriptViewModel(private val repository: Repository) : MooViewModel() {

    internal fun observeList(): LiveData<TranscriptData> = repository.listData

    fun observeListError(): LiveData<Exception> = repository.listError

    fun observeListRetry(): LiveData<Boolean> = repository.listRetry

    /** Loads the transcript; [forceUpdate] skips the cache. */
    fun getList(forceUpdate: Boolean = false) = repository.getList(forceUpdate)
}
