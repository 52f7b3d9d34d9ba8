package com.melralor.profile.module.interfaces

import com.melralor.profile.module.data.ProfileWidgetData

/**
 * The "my profile" screen.
 */
interface ProfileListTemplate {
    /**
     * Shows the profile of the user [data] (photo and name) with the fields from the backend.
     */
    fun show(data: ProfileWidgetData?)
}
