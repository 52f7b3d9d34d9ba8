/*
 * Creates the GradeViewModel for this activity when it is created, through a factory that hands it
 * the repository of the GradesModuleController.
 */
package com.melralor.grades.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.grades.module.GradesModuleController

/**
 * Activity of the grades module; builds the screens' shared [GradeViewModel] on the module's
 * repository.
 */
class GradesActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The controller has to be the GradesModuleController. Its repository is lazy, so the
        // first read here builds it.
        val repository = (getController() as GradesModuleController).repository
        // The view model is only registered in this activity's store; screens fetch that instance
        // later, and the factory runs only while none is stored.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = GradeViewModel(repository) as T
        }).get(GradeViewModel::class.java)
    }

    companion object {
        const val TAG = "GradesActivity"
    }
}
