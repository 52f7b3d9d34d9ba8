/*
 * Serializable service record with display fields and optional contact details, typed as
 * MooEntity.
 */
package com.melralor.emergency.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Phone and email default to empty strings but can still be set to null.
 */
@Serializable
data class ServiceList(
    var id:String,
    var title:String,
    var backgroundColor:String,
    var iconURL:String,
    var type: String,
    var phone: String? = "",
    var email: String? = ""
) : MooEntity
