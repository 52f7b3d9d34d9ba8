/*
 * Creates the enrollment view model when the activity starts, passing it the repository held by
 * the module controller through a custom factory.
 */
package com.melralor.subjectsenrollment.module.android

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melralor.core.implementations.MooActivity
import com.melralor.subjectsenrollment.module.SubjectsEnrollmentModuleController

class SubjectsEnrollmentActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the repository implementation
        val controller = this.getController() as SubjectsEnrollmentModuleController
        val repository = controller.repository

        val mooViewModelFactory = object : ViewModelProvider.Factory {
            // Returns a SubjectsEnrollmentViewModel whatever modelClass asks for, hence the
            // unchecked cast.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SubjectsEnrollmentViewModel(repository) as T
            }
        }

        // Stores the instance in this activity's view model store, so later lookups with this
        // class reuse it.
        ViewModelProvider(this, mooViewModelFactory)[SubjectsEnrollmentViewModel::class.java]
    }
}
