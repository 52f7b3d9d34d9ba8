package com.melralor.profile.module.data

import kotlinx.serialization.Serializable

/**
 * One field of the user's profile: its [key], the [title] shown, its [value], and whether the user
 * may change it.
 */
@Serializable
data class ProfileInfo(
    val key: String,
    val title: String,
    val value: String? = null,
    val editable: Boolean = false
) : java.io.Serializable
