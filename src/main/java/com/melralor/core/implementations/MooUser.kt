package com.melralor.core.implementations

/**
 * The user of a session.
 */
interface MooUser {
    /** Identifier of the user. */
    val id: String
    /** Display name of the user. */
    val name: String
}
