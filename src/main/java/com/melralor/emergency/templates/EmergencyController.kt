package com.melralor.emergency.templates

internal interface EmergencyController {
    /**
     * Both arguments are nullable, so implementers must accept a null url and title.
     */
    fun openWeb(url : String?, title : String?)
    fun openDeepLink(url : String?)
}
