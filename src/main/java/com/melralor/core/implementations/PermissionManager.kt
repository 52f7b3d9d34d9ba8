package com.melralor.core.implementations

/**
 * Decides whether the current role may run an operation of a module.
 */
object PermissionManager {

    const val TAG = "PermissionManager"

    /**
     * True if [operation] of [moduleId] is allowed. The roles carry no permission rules, so the
     * answer is the caller's [allowDefault].
     */
    fun hasPermission(moduleId: String, operation: String, allowDefault: Boolean): Boolean {
        MooLog.d(TAG, "No permission rule for '$moduleId.$operation', default: $allowDefault")
        return allowDefault
    }
}
