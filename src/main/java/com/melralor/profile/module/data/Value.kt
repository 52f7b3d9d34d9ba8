package com.melralor.profile.module.data

import kotlinx.serialization.Serializable

/**
 * A choice of a field that is picked from a list.
 */
@Serializable
data class Value(
    val id: String,
    val description: String
) : java.io.Serializable
