/*
 * Serializable MooEntity bundling optional Info, a reassignable list of ServiceList, and Campus
 * entries that default to empty.
 */
package com.melralor.emergency.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Data(
    val info: Info? = null,
    var list: List<ServiceList>,
    val campusList:List<Campus> = listOf()
):MooEntity
