/*
 * Holds a single error message as a plain value type.
 */
package com.melralor.assignments.module.data

data class Error(val message: String )
