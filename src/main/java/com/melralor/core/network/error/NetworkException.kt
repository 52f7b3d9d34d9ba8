/*
 * Throwable form of a failure: message and error become the Exception's message and cause.
 */
package com.melralor.core.network.error

class NetworkException (
    val type: ErrorType,
    val error: Throwable? = null,
    override var message: String? = null,
    val code: String? = null,
    val url: String? = null
) : Exception(message, error)
