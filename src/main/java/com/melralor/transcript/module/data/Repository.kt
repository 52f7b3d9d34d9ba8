/*
 * Wraps a CachedDatasource over TranscriptListApi and republishes its callbacks as three LiveData
 * streams: data, errors and retry notices.
 */
package com.melralor.transcript.module.data

import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.transcript.module.data.list.TranscriptListApi

/**
 * The transcript, cached per module.
 */
class Repository(moduleId: String) {

    /**
     * The cache collection is named after the module; module id "transcript", for example, gives
     * "transcript_list".
     */
    private val datasource = CachedDatasource<TranscriptData, TranscriptListApi.TranscriptDataZ>(
        apiObject = TranscriptListApi(),
        collection = moduleId + "_list"
    )

    internal val listData = MutableLiveData<TranscriptData>()
    val listError: MutableLiveData<Exception> = SingleLiveEvent<Exception>()
    val listRetry = SingleLiveEvent<Boolean>()

    /**
     * Each call starts a new request; forceUpdate is passed to the datasource unchanged.
     */
    fun getList(forceUpdate: Boolean) {
        datasource.getData("list", TranscriptListApi.setListParams(), forceUpdate, object : CachedDatasource.ResponseHandler<TranscriptData> {
            override fun onResponse(data: TranscriptData?, metadata: LocalDatasource.Metadata?) {
                // A null response leaves the last published transcript in place.
                data?.let { listData.value = it }
            }

            override fun onFailure(error: CachedDatasource.Error) {
                listError.value = error.exception
            }

            override fun onUpdate(state: CachedDatasource.State) {
                // Only the RETRYING state is published; every other state produces nothing.
                if (state == CachedDatasource.State.RETRYING) listRetry.value = true
            }
        })
    }
}
