/*
 * Callbacks a widget list manager uses to report sync outcomes.
 */
package com.melralor.subjects.templates

interface WidgetManagerCommunication {

    fun syncFinished()
    fun showMaintenanceAlert()
    fun showErrorAlert()
    fun showRetryAlert()
}
