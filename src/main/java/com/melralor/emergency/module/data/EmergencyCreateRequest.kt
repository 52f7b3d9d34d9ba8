/*
 * Serializable MooEntity describing an emergency to create, with location, attachments and an
 * optional campus.
 */
package com.melralor.emergency.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * id, description, location and isSharedLocation are required; omitted attachments become an empty
 * mutable list.
 */
@Serializable
data class EmergencyCreateRequest
    (
        val id: String,
        val description: String,
        val location: LocationData,
        val attachments: MutableList<AttachmentRequest> = arrayListOf(),
        val isSharedLocation: Boolean,
        val campusId: String? = null
    ) : MooEntity
