package com.melralor.emergency.templates

internal interface EmergencyController {
    /**
     * The title may be null, and then nothing opens.
     */
    fun openWeb(url : String, title : String?)
    fun openDeepLink(url : String)
}
