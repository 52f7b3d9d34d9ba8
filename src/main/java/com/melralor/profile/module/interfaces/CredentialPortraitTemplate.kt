package com.melralor.profile.module.interfaces

import com.melralor.profile.module.data.ProfileWidgetData

/**
 * The portrait ID card.
 */
interface CredentialPortraitTemplate {
    /**
     * Shows the card of [profileData], with a QR code when [isQr] is true, else a barcode.
     */
    fun show(profileData: ProfileWidgetData, isQr: Boolean?)
}
