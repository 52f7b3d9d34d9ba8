/*
 * Creates the SubjectViewModel around the module controller's repository in this activity's
 * ViewModel store, so SubjectListFragment's lookup without a factory gets this instance.
 */
package com.melralor.subjects.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.subjects.module.SubjectsModuleController

/**
 * Activity of the subjects module; creates the shared [SubjectViewModel] before its fragments ask
 * for it.
 */
class SubjectsActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails with ClassCastException if the controller is not a
        // SubjectsModuleController.
        val repository = (getController() as SubjectsModuleController).repository
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            // create ignores modelClass, so the factory only serves the get of SubjectViewModel.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SubjectViewModel(repository) as T
        }).get(SubjectViewModel::class.java)
    }

    companion object {
        const val TAG = "SubjectsActivity"
    }
}
