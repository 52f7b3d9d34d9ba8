package com.melralor.event.module

/**
 * Template ids of the module, as named in the configuration.
 */
enum class EventConst {
    eventWidget
}
