package com.melralor.profile.module.interfaces

import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.module.data.ProfileListData

/**
 * The edit-profile screen.
 */
interface ProfileEditTemplate {
    /**
     * Shows the fields [profileData] for editing, with the choices of [profileListData].
     */
    fun show(profileData: List<ProfileInfo>, profileListData: ProfileListData?)
}
