/*
 * Gets the repository from this activity's controller and registers an AcademicCalendarViewModel
 * around it on creation. Anything scoped to this activity then receives that same instance through
 * ViewModelProviders.
 */
package com.melralor.academiccalendar.module.ui

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.melralor.academiccalendar.module.AcademicCalendarModuleController
import com.melralor.academiccalendar.module.data.Repository
import com.melralor.core.implementations.MooActivity

class AcademicCalendarActivity: MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the controller is not an
        // AcademicCalendarModuleController.
        val repository = (getController() as AcademicCalendarModuleController).repository
        // Builds the shared view model around the module's repository
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The factory ignores modelClass and builds an AcademicCalendarViewModel for every
                // request.
                return AcademicCalendarViewModel(repository) as T
            }

        }).get(AcademicCalendarViewModel::class.java)
    }
}
