/*
 * Serializable entity whose five fields may all be null; the due date and amount stay strings, and
 * moreInfo holds a list of MoreInfo.
 */
package com.melralor.finance.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.MoreInfo
import kotlinx.serialization.Serializable

@Serializable
data class Items(
    val reference: String?,
    val description: String?,
    val dueDate: String?,
    val amount: String?,
    val moreInfo: List<MoreInfo>?
) : MooEntity
