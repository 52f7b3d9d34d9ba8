package com.melralor.profile.module.interfaces

import com.melralor.profile.module.data.ProfileWidgetData

/**
 * The landscape ID card.
 */
interface CredentialLandscapeTemplate {
    /**
     * Shows the card of [profileData]; [isManual] tells that it was opened by the button rather
     * than by turning the device.
     */
    fun show(profileData: ProfileWidgetData, isQr: Boolean?, isManual: Boolean?)
}
