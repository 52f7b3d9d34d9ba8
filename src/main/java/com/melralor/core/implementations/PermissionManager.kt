package com.melralor.core.implementations

/**
 * Decides whether the current role may run an operation of a module.
 */
object PermissionManager {

    const val TAG = "PermissionManager"

    /**
     * True if [operation] of [moduleId] is allowed by the rule of the current configuration, or
     * the caller's [allowDefault] where no rule names it.
     */
    fun hasPermission(moduleId: String, operation: String, allowDefault: Boolean): Boolean {
        val rule = ConfigurationManager.currentConfiguration()?.permissions?.get(moduleId)?.get(operation)
        if (rule == null) MooLog.d(TAG, "No permission rule for '$moduleId.$operation', default: $allowDefault")
        return rule ?: allowDefault
    }
}
