package com.melralor.core.implementations

/**
 * Base exception of the framework.
 */
open class MooException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
