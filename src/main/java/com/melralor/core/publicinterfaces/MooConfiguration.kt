package com.melralor.core.publicinterfaces

/**
 * A configuration a session or role can use.
 */
interface MooConfiguration {
    /** Id of the configuration (key in "configurations"). */
    val id: String
    /** Display name of the configuration. */
    val name: String
}
