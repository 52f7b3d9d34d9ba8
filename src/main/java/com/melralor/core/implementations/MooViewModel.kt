package com.melralor.core.implementations

import androidx.lifecycle.ViewModel

/**
 * View model of a module activity; holds the module controller the activity was opened for.
 */
open class MooViewModel : ViewModel() {

    /**
     * Controller of the module shown by the activity.
     */
    @set:JvmName("moduleControllerProp")
    lateinit var moduleController: MooModuleController

    /**
     * Binds the view model to [controller].
     */
    fun setModuleController(controller: MooModuleController) {
        moduleController = controller
    }
}
