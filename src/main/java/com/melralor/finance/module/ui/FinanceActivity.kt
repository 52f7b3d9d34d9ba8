/*
 * Builds the FinanceViewModel when the activity is created, passing it the repository of the
 * finance module controller, so the fragments that get it from this activity share one instance
 * and its LiveData.
 */
package com.melralor.finance.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.finance.module.FinanceModuleController

/**
 * Activity of the finance module; creates the view model its fragments share.
 */
class FinanceActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast only succeeds when this activity's controller is a FinanceModuleController.
        val repository = (getController() as FinanceModuleController).repository
        // Called for its side effect: the view model is put in the activity's store. The factory
        // runs only when no instance is stored yet.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return FinanceViewModel(repository) as T
            }
        }).get(FinanceViewModel::class.java)
    }
}
