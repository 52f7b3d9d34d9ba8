package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The classes of one week as the list endpoint sends them.
 */
@Serializable
data class MyClassesData(
    val list: List<UserClass>? = null
) : MooEntity
