package com.melralor.core.implementations

/**
 * An operation of a module whose permission can be checked (see [MooModuleController.isUserAllowed]).
 */
interface Operations {
    /** Name of the operation, as the permission key. */
    val name: String
}
