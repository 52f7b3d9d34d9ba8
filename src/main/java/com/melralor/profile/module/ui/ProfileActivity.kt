/*
 * Sets up the profile screen: it clears the content background, takes the repository from the
 * module controller, and gets a ProfileViewModel from a factory that hands that repository to its
 * constructor.
 */
package com.melralor.profile.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.profile.module.ProfileModuleController

class ProfileActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.contentMain.setBackgroundColor(0)
        // The cast throws if this activity's controller is not a ProfileModuleController.
        val repository = ((controller) as ProfileModuleController).repository
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Whatever class is asked for, the factory returns a ProfileViewModel.
                return ProfileViewModel(repository) as T
            }
        }).get(ProfileViewModel::class.java)
    }
}
