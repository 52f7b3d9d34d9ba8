/*
 * Creates the EventViewModel once the activity is created, built on the repository of its module
 * controller, so fragments that ask the same provider get that one instance.
 */
package com.melralor.event.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.event.module.EventModuleController

/**
 * The module's activity; builds the [EventViewModel] its fragments share.
 */
class EventActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The controller of this activity has to be an EventModuleController, or the cast throws.
        val repository = (getController() as EventModuleController).repository
        // The result is dropped: the call only stores the view model in this activity's
        // ViewModelStore, and after a configuration change the stored one is returned without
        // calling the factory.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = EventViewModel(repository) as T
        }).get(EventViewModel::class.java)
    }
}
