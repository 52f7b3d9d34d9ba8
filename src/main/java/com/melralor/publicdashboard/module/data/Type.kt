package com.melralor.publicdashboard.module.data

import kotlinx.serialization.Serializable

/**
 * Kind of a public dashboard item: an image banner or another module's widget.
 */
@Serializable
enum class Type { IMAGE, WIDGET }
