package com.melralor.assignments.templates.detail.ui

/**
 * How an attachment's url opens (its urlMode): in the app's web view or in the browser; any other
 * mode downloads the file.
 */
enum class State {
    INTERNAL_BROWSER, EXTERNAL_BROWSER
}
