package com.melralor.profile.module

import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.module.data.ProfileListData
import com.melralor.profile.module.data.ProfileWidgetData

/**
 * What the profile screens and widget ask of the module controller.
 */
interface ProfileWidgetContract {

    /**
     * Shows the portrait ID card of [profileData].
     */
    fun showCredentialPortrait(profileData: ProfileWidgetData)

    /**
     * Opens the edit screen for the fields [profileData], with the choices of [profileListData].
     */
    fun detail(profileData: List<ProfileInfo>, profileListData: ProfileListData)
}
