/*
 * Failure record delivered to callers; message, code and url stay mutable.
 */
package com.melralor.core.network.error

data class Error (
    val type: ErrorType,
    val error: Throwable? = null,
    var message: String? = null,
    var code: String? = null,
    var url: String? = null
)
