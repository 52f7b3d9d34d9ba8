package com.melralor.core.publicinterfaces

/**
 * Calls from a host (e.g. the dashboard) to the widgets it shows.
 */
interface HostToWidget {
    /**
     * Reloads the widget's data.
     */
    fun refresh()

    /**
     * The host is paused.
     */
    fun onPause() {}

    /**
     * The host is resumed.
     */
    fun onResume() {}
}
