package com.melralor.profile.module.data

/**
 * A failed profile request: its [message] and the [exception] behind it.
 */
data class Error(val message: String, val exception: Exception? = null)
