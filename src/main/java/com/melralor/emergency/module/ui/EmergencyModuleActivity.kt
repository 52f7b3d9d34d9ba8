/*
 * Activity that, on creation, builds an EmergencyViewModel over the module controller's repository
 * and registers it in this activity's ViewModel scope. When a result comes back with the location
 * resolution request code, it starts LocationUpdatesService.
 */
package com.melralor.emergency.module.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.Constants
import com.melralor.core.helpers.LocationUpdatesService
import com.melralor.core.implementations.MooActivity
import com.melralor.emergency.module.EmergencyModuleController

internal class EmergencyModuleActivity : MooActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This cast throws ClassCastException if the activity's controller is not an
        // EmergencyModuleController.
        val controller = getController() as EmergencyModuleController
        val cRepository = controller.repository

        val emergencyModelFactory = object: ViewModelProvider.Factory {
            // The factory ignores modelClass and always builds an EmergencyViewModel, so it only
            // works for requests of that class.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return EmergencyViewModel(cRepository) as T
            }
        }
        // The returned instance is discarded, but later get calls for this class with this
        // activity as owner receive the same instance.
        ViewModelProviders.of(this, emergencyModelFactory).get(
            EmergencyViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so the service starts whatever the user chose.
        if (requestCode == Constants.resolutionRequestCode) {
            val i = Intent(this, LocationUpdatesService::class.java)
            startService(i)
        }

    }
}
