package com.melralor.qrscan.module.ui

import androidx.lifecycle.LiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.qrscan.module.data.Data
import com.melralor.qrscan.module.data.LocationInputs
import com.melralor.qrscan.module.data.Repository

/**
 * The scanner screen's view model: server lookups of text codes.
 */
class QRScanViewModel(private val repository: Repository) : MooViewModel() {

    fun observeQrScan(): LiveData<Data> = repository.mutableQrScan

    fun observeQrScanError(): LiveData<Repository.Error> = repository.observeQrScanError()

    /**
     * Looks up [scanCode] (with [location] when known) under the cache [key].
     */
    fun getQrscan(key: String, forceUpdate: Boolean, scanCode: String, location: LocationInputs?) =
        repository.getQrScan(key, forceUpdate, scanCode, location)
}
