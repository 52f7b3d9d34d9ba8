package com.melralor.core.datasources.error

/**
 * Wraps a lower-level failure; the cause is required, the message optional.
 */
class DatasourceException(
    @get:JvmName("typeProp") val type: ErrorType,
    override var message: String? = null,
    val exception: Exception
) : Exception(message, exception) {

    /** Same as [type], for callers in accessor style. */
    fun getType(): ErrorType = type
}
