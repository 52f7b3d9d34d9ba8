/*
 * Creates the activity-scoped TranscriptViewModel from the module controller's Repository, so
 * fragments that fetch it by class from this activity get that instance.
 */
package com.melralor.transcript.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.transcript.module.TranscriptModuleController

/**
 * The module's activity; builds the [TranscriptViewModel] its fragments share.
 */
class TranscriptActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = (getController() as TranscriptModuleController).repository
        // The result is not kept. get stores the instance in the activity's ViewModelStore, and
        // this has to run before any fragment asks for the view model without a factory.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = TranscriptViewModel(repository) as T
        }).get(TranscriptViewModel::class.java)
    }
}
