/*
 * Serializable record of one attached file, its icon and link; extension and fileSize may be null.
 */
package com.melralor.assignments.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Attachments(
    val fileName: String,
    val iconUrl: String,
    val urlMode: String,
    val extension: String?,
    val attachmentUrl: String,
    val fileSize: String?
) : MooEntity
