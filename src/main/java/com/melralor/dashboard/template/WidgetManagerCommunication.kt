/*
 * Callbacks through which WidgetListManager reports summary states and alerts.
 */
package com.melralor.dashboard.template

interface WidgetManagerCommunication {
    fun syncFinished()
    fun showErrorAlert()
    fun showRetryAlert()
    fun showMaintenanceAlert()
}
