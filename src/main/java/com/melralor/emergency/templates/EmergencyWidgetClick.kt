/*
 * Single no-argument callback, named for an emergency widget click.
 */
package com.melralor.emergency.templates

interface EmergencyWidgetClick {
    fun OnEmergencyWidgetClicked()
}
