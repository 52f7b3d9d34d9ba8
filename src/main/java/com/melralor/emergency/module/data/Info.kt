/*
 * Serializable record holding a URL string together with its UrlMode, typed as MooEntity.
 */
package com.melralor.emergency.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Info(
    val url: String,
    val urlMode: UrlMode
) : MooEntity
