package com.melralor.core.publicinterfaces

/**
 * Application lifecycle listener of a plugin module.
 */
interface MooAppListener {
    /**
     * The app's components were created.
     */
    fun onCreate()

    /**
     * The app started.
     */
    fun onStart()
}
