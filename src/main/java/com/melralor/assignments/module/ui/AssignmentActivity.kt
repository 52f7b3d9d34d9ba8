/*
 * Assignments activity. On creation it builds the AssignmentViewModel with the module controller's
 * repository, so fragments that ask this activity's provider for AssignmentViewModel get that same
 * instance.
 */
package com.melralor.assignments.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.assignments.module.AssignmentModuleController
import com.melralor.core.implementations.MooActivity

/**
 * Activity of the assignments module; creates the shared [AssignmentViewModel] before its
 * fragments ask for it.
 */
class AssignmentActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getController must return an AssignmentModuleController, or this cast throws.
        val repository = (getController() as AssignmentModuleController).repository
        // The factory ignores modelClass and always builds AssignmentViewModel; get stores it in
        // the activity's store for later lookups.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = AssignmentViewModel(repository) as T
        }).get(AssignmentViewModel::class.java)
    }

    companion object {
        const val TAG = "AssignmentActivity"
    }
}
