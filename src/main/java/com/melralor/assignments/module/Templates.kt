/*
 * Lists the template ids whose names identify this module's screens and widget.
 */
package com.melralor.assignments.module

enum class Templates {
    list, detail, internalWebView, subjectsWidget
}
