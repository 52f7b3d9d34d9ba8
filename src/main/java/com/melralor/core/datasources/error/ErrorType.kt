/*
 * Three failure categories, stored as a DatasourceException's type.
 */
package com.melralor.core.datasources.error

enum class ErrorType {
    NETWORK,
    MAINTENANCE,
    LOCAL
}
