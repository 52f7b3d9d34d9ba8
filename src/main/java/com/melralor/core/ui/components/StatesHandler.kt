/*
 * Receives State changes with an optional message, data flag and exception. Both default bodies do
 * nothing, so implementers override only what they need.
 */
package com.melralor.core.ui.components

@Suppress("unused")
interface StatesHandler {

    fun setState(
        state: State,
        message: String? = null,
        hasData: Boolean = false,
    ) {
    }

    fun setState(
        state: State,
        message: String? = null,
        hasData: Boolean = false,
        exception: java.lang.Exception? = null
    ) {
    }
}
