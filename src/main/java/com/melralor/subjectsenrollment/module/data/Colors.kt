package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Colours of one class block, each a "#RRGGBB" string read through MooResources.getColor.
 */
@Serializable
data class Colors(
    val background: String,
    val separator_color: String,
    val border_color: String,
    val text: String
) : MooEntity
