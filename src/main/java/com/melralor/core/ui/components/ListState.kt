package com.melralor.core.ui.components

/**
 * The states [ListStateLayout.setState] shows over a list.
 */
enum class ListState {
    NONE,
    FETCHING,
    RETRY,
    REFRESHING,
    EMPTY,
    ERROR
}
