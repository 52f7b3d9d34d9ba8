/*
 * Plain immutable data holder wrapping a single error message string.
 */
package com.melralor.finance.module.data

data class Error(
        val message: String
)
