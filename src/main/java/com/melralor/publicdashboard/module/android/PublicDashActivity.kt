/*
 * Puts a PublicDashViewModel into this activity's ViewModel store. The factory hands it the module
 * controller's repository, so the list fragment's later lookup without a factory gets this same
 * instance.
 */
package com.melralor.publicdashboard.module.android

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.publicdashboard.module.PublicDashModuleController

/**
 * The module's activity; builds the [PublicDashViewModel] its fragments share.
 */
class PublicDashActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails with ClassCastException if the controller is not a
        // PublicDashModuleController.
        val repository = (getController() as PublicDashModuleController).repository
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = PublicDashViewModel(repository) as T
        }).get(PublicDashViewModel::class.java)
    }
}
