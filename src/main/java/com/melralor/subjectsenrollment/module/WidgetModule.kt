/*
 * Widget entry point: the controller implements loadWelcome to open the welcome screen.
 */
package com.melralor.subjectsenrollment.module

interface WidgetModule {
    fun loadWelcome()
}
