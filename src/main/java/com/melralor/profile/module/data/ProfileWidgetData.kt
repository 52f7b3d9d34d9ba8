package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The user as the profile widget and the ID cards show them (endpoint "profile/widget"). Travels
 * in a Bundle under "profileData".
 */
@Serializable
data class ProfileWidgetData(
    val personalInformation: PersonalInformation,
    val institutionalInformation: InstitutionalInformation
) : MooEntity {

    /**
     * Photo URL, names, URL of the barcode or QR image and the card's due date.
     */
    @Serializable
    data class PersonalInformation(
        val image: String? = null,
        val firstName: String,
        val lastName: String,
        val barcode: String,
        val dueDate: String? = null
    ) : java.io.Serializable

    /**
     * The user's roles; the cards show the first one.
     */
    @Serializable
    data class InstitutionalInformation(val roles: List<Role>) : java.io.Serializable

    /**
     * A role with its programs (one card each) and the institutional email.
     */
    @Serializable
    data class Role(
        val roleDescription: String? = null,
        val programs: List<Program>,
        val institutionalEmail: String? = null
    ) : java.io.Serializable
}
