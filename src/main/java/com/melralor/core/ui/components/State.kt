/*
 * Lists the load states that a StatesHandler can be told to display.
 */
package com.melralor.core.ui.components

@Suppress("unused")
enum class State {
    DONE,
    NONE,
    FETCHING,
    RETRY,
    REFRESHING,
    EMPTY,
    ERROR,
    MAINTENANCE
}
