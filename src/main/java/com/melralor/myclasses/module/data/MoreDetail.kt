package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * A labelled extra detail of a class.
 */
@Serializable
data class MoreDetail(
    val key: String,
    val value: String
) : MooEntity
