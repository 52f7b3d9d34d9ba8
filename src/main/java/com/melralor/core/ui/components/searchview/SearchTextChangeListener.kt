package com.melralor.core.ui.components.searchview

/**
 * Receives what the user does in a [SearchView]. Both callbacks have empty defaults, so a screen
 * overrides only the one it needs.
 */
interface SearchTextChangeListener {

    /**
     * The text of the search field changed to [searchText].
     */
    fun onSearchText(searchText: String) {}

    /**
     * The keyboard's search, done or enter key was pressed.
     */
    fun onEnterPressed() {}
}
