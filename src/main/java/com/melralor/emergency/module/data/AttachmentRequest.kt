package com.melralor.emergency.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * One attached file as sent with a report: [contentByte] is the file's content in base64 and
 * [fileSize] its size in human-readable form (e.g. "1.2 KB").
 */
@Serializable
data class AttachmentRequest(
    val fileName: String,
    val extension: String,
    val contentByte: String,
    val fileSize: String,
    val isUrl: Boolean
) : MooEntity
