package com.melralor.core.publicinterfaces

/**
 * The application's boot entry points.
 */
interface MooApplication {
    /**
     * Starts the boot (configuration, components).
     */
    fun initialize()

    /**
     * Starts the booted app: opens the home screen.
     */
    fun start()
}
