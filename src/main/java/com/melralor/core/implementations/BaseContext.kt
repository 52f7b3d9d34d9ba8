package com.melralor.core.implementations

import java.io.Serializable

/**
 * A context a module builds from the JSON of a request context (see [MooContext.parseContext]).
 */
interface BaseContext : Serializable {
    /**
     * Token that identifies the entity the context points at.
     */
    val token: String

    /**
     * Type of the context.
     */
    val type: String
}
