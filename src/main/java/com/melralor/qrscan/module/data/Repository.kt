/*
 * Looks up scan data for a code and an optional location through a cached datasource that is built
 * lazily. Its callbacks are republished as one-shot live events: results, error messages and
 * refreshing flags. Callers observe the exposed LiveData and then call getQrScan.
 */
package com.melralor.qrscan.module.data

import androidx.lifecycle.LiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.qrscan.module.data.list.QrListApi

class Repository(moduleId: String) {
    
    /**
     * Built on the first getQrScan call and scoped by moduleId; Data is both type arguments.
     */
    private val qrScanLocalDataSourceV2: CachedDatasource<Data, Data> by lazy { CachedDatasource<Data, Data>(null, QrListApi(), moduleId) }
    
    val mutableQrScan: SingleLiveEvent<Data> = SingleLiveEvent()
    
    val qrScanRefreshing = SingleLiveEvent<Boolean>()
    
    val qrScanError = SingleLiveEvent<Error>()
    
    val qrScanRetry: SingleLiveEvent<Boolean> = SingleLiveEvent()
    
    data class Error(val message: String)
    
    fun observeQrScanRefreshing(): LiveData<Boolean> {
        return qrScanRefreshing
    }
    
    fun observeQrScanError(): LiveData<Error> {
        return qrScanError
    }
    
    fun observeQrScanRetry(): LiveData<Boolean> {
        return qrScanRetry
    }
    
    
    /**
     * key and forceUpdate go straight to the datasource, while QrListApi.setListParams packs
     * scanCode and location into request parameters.
     */
    fun getQrScan(key: String, forceUpdate: Boolean, scanCode: String, location: LocationInputs?) {
        qrScanLocalDataSourceV2.getData(key, QrListApi.setListParams(scanCode, location), forceUpdate,
            object : CachedDatasource.ResponseHandler<Data> {
                override fun onResponse(data: Data?, metadata: LocalDatasource.Metadata?) {
                    // A null result is dropped, so mutableQrScan is not notified.
                    data?.let {
                        mutableQrScan.value = it
                    }
                }
                
                override fun onFailure(error: CachedDatasource.Error) {
                    // Only the message is carried over into the repository's own Error.
                    qrScanError.value = Error(error.message)
                }
                
                override fun onUpdate(state: CachedDatasource.State) {
                    // REFRESHING and RETRYING raise the same refreshing flag; every other state is
                    // ignored.
                    when (state) {
                        CachedDatasource.State.REFRESHING -> {
                            qrScanRefreshing.value = true
                        }
                        CachedDatasource.State.RETRYING -> {
                            qrScanRefreshing.value = true
                        }
                        else -> Unit
                    }
                }
            })
    }
}
