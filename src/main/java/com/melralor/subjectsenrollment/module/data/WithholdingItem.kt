/*
 * Serializable pending withholding entry whose id may be null and defaults to empty, while its
 * title is required.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class WithholdingItem(
    val id:String?="",
    val pendingItemTitle:String
):MooEntity
