/*
 * Gives the events module its own activity class and a Repository tied to the module id, created
 * on first use.
 */
package com.melralor.event.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.event.module.data.Repository
import com.melralor.event.module.ui.EventActivity

/**
 * The events module: holds the repository its activity's view model uses.
 */
class EventModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration) {

    companion object {
        const val TAG = "EventModuleController"
    }

    /**
     * Lazy, so each controller builds at most one Repository, and only when something first reads
     * it.
     */
    val repository by lazy { Repository(moduleId) }

    override fun getActivity(): Class<out MooActivity> = EventActivity::class.java
}
