package com.melralor.myservices.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The user's services as the list and the widget show them.
 */
@Serializable
data class MyServiceListData(
    val list: List<SubList> = emptyList()
) : MooEntity
