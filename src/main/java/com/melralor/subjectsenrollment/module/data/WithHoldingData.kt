/*
 * Serializable record pairing a nullable status that defaults to an empty string with a required
 * list of pending withholding items.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class WithHoldingData(
    val withHoldingStatus:String?="",
    val pendingList: List<WithholdingItem>
):MooEntity
