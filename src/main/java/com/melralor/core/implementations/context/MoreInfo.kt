package com.melralor.core.implementations.context

import kotlinx.serialization.Serializable

/**
 * One key/value line of additional information.
 */
@Serializable
data class MoreInfo(val key: String, val value: String) : java.io.Serializable
