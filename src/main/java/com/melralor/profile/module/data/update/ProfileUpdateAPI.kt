package com.melralor.profile.module.data.update

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.profile.module.data.ProfileInfo
import kotlinx.serialization.Serializable

/**
 * Saves the edited profile fields.
 */
class ProfileUpdateAPI : MooApi<ProfileUpdateAPI.ProfileDataZ, ProfileUpdateAPI.ProfileDataZ>() {
    override val endpoint = "profile/update"
    override val entity = ProfileDataZ.serializer()
    override val contract = ProfileDataZ.serializer()
    override val mapper = null

    /**
     * The backend's answer to a save.
     */
    @Serializable
    data class ProfileDataZ(val message: String? = null) : MooEntity

    companion object {
        const val TAG = "ProfileUpdateAPI"

        /**
         * Params of a save: each field as {key, value} under "profileInfo".
         */
        fun setUpdateParams(profileInfo: List<ProfileInfo>): Map<String, Any?> =
            mapOf("profileInfo" to profileInfo.map { mapOf("key" to it.key, "value" to it.value) })
    }
}
