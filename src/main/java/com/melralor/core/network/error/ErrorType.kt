/*
 * Failure categories carried by both Error and NetworkException.
 */
package com.melralor.core.network.error

enum class ErrorType {
    CONNECTIVITY,
    CONTRACT,
    TIMEOUT,
    SERVER,
    FORBIDDEN,
    UNAUTHORIZED,
    SESSION_EXPIRED,
    MAINTENANCE,
}
