/*
 * Puts a QRScanViewModel, built around the QR module controller's repository, into this activity's
 * ViewModel store, so the scanner's fragments can fetch it without a factory.
 */
package com.melralor.qrscan.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.qrscan.module.QRScanModuleController

/**
 * The QR module's activity; creates the scanner's view model around the module's repository.
 */
class QRScanActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails with ClassCastException if the controller is not a
        // QRScanModuleController.
        val repository = (controller as QRScanModuleController).repository
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            // create ignores modelClass, so this factory only serves the get of QRScanViewModel
            // below.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = QRScanViewModel(repository) as T
        }).get(QRScanViewModel::class.java)
    }

    companion object {
        const val TAG = "QRScanActivity"
    }
}
