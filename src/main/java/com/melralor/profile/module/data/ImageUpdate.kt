package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Answer of a photo upload or of cancelling it: the photo's URL and the backend's message.
 */
@Serializable
data class ImageUpdate(
    val image: String? = null,
    val message: String? = null
) : MooEntity
