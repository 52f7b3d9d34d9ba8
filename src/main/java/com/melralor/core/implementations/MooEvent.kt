package com.melralor.core.implementations

import java.io.Serializable

/**
 * An event addressed to a module, written in the configuration as "<moduleId>.<event>"
 * (e.g. "dashboard.show"). A spec without a dot names the module and its [DEFAULT_EVENT].
 */
class MooEvent(spec: String) : Serializable {

    /**
     * Id of the module that handles the event.
     */
    val moduleId: String = spec.substringBefore('.')

    /**
     * Name of the event passed to the module's load.
     */
    val event: String = if (spec.contains('.')) spec.substringAfter('.') else DEFAULT_EVENT

    override fun toString() = "$moduleId.$event"

    companion object {
        const val TAG = "MooEvent"

        /**
         * Event of a spec that names only the module.
         */
        const val DEFAULT_EVENT = "show"
    }
}
