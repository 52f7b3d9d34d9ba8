/*
 * Creates the module's activity, then puts a MyClassesViewModel built on the module controller's
 * repository into the activity's view-model store. Its fragments ask for that view model without a
 * factory, so this must run before they do.
 */
package com.melralor.myclasses.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.myclasses.module.MyClassesModuleController

/**
 * The module's activity; builds the [MyClassesViewModel] its fragments share.
 */
class MyClassesActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = (getController() as MyClassesModuleController).repository
        // The factory ignores modelClass and always builds a MyClassesViewModel, hence the
        // unchecked cast.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = MyClassesViewModel(repository) as T
        }).get(MyClassesViewModel::class.java)
    }
}
