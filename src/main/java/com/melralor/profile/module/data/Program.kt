package com.melralor.profile.module.data

import kotlinx.serialization.Serializable

/**
 * A program of a role: one ID card.
 */
@Serializable
data class Program(
    val enrollmentId: String? = null,
    val programName: String,
    val campusName: String
) : java.io.Serializable
