package com.melralor.core.datasources.error

/**
 * Wraps a lower-level failure; the cause is required, the message optional.
 */
class DatasourceException(
    val type: ErrorType,
    override var message: String? = null,
    val error: Exception
) : Exception(message, error)
