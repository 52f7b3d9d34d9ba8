package com.melralor.core.implementations

/**
 * Called once the activity that [Navigator.navigateWithActivity] started for a module is created.
 */
abstract class MooActivityListener {

    /**
     * The module's activity has been created; its fragment container is ready.
     */
    open fun onCreated() {}
}
