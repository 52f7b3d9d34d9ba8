/*
 * Serializable MooEntity pairing a month string with its DateWiseEvent list.
 */
package com.melralor.academiccalendar.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Only isExpand is mutable, and it defaults to false when omitted.
 */
@Serializable
class MonthWiseEvent(
    val month: String,
    val dayWiseEvent: List<DateWiseEvent>,
    var isExpand: Boolean = false) :
    MooEntity
