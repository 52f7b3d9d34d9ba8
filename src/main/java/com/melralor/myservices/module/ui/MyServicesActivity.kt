/*
 * Creates the module's activity, then puts a MyServicesViewModel built on the module controller's
 * repository into the activity's view-model store. Fragments that ask for that view model without
 * a factory need this to have run first.
 */
package com.melralor.myservices.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.myservices.module.MyServicesModuleController

/**
 * The module's activity; builds the [MyServicesViewModel] its fragments share.
 */
class MyServicesActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = (getController() as MyServicesModuleController).repository
        // The factory ignores modelClass and always builds a MyServicesViewModel, hence the
        // unchecked cast.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = MyServicesViewModel(repository) as T
        }).get(MyServicesViewModel::class.java)
    }
}
