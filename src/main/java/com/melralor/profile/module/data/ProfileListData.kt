package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The "my profile" data (endpoint "profile/list"): the fields, and the choices of the fields that
 * are picked from a list, by field key.
 */
@Serializable
data class ProfileListData(
    val profileInfo: List<ProfileInfo>,
    val options: Map<String, List<Value>> = emptyMap()
) : MooEntity
