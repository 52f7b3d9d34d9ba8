/*
 * Enumerates the five status states that an AppStatusResponse can report.
 */
package com.melralor.core.settings.contracts.status

enum class State {
    APPUPDATE,
    FORCEAPPUPDATE,
    MAINTENANCE,
    NEWCONFIG,
    NORMAL
}
