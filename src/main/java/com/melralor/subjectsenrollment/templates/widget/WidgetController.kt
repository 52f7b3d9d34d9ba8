/*
 * Declares the one call a widget uses to ask for the welcome load.
 */
package com.melralor.subjectsenrollment.templates.widget

interface WidgetController {

    fun loadWelcome()
}
