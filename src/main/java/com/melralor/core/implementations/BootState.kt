package com.melralor.core.implementations

/**
 * Progress of the application boot: not started, running, finished.
 */
enum class BootState {
    NONE,
    BOOTING,
    COMPLETED
}
