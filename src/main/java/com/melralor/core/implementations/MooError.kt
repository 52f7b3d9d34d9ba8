package com.melralor.core.implementations

/**
 * Raises the framework's typed errors as [MooException]s.
 */
object MooError {

    const val TAG = "MooError"

    /**
     * Kinds of framework errors.
     */
    enum class Error {
        MISSING_KEY,
        INVALID_VALUE
    }

    /**
     * Logs and throws a [MooException] "<error>: <detail>"; usable as an expression (`map[k] ?: MooError.e(..)`).
     */
    fun e(error: Error, detail: String): Nothing {
        val message = "$error: $detail"
        MooLog.e(TAG, message)
        throw MooException(message)
    }
}
