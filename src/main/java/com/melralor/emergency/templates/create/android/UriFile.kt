/*
 * Holds a file's URI with its name, its size, and an optional extension and MIME type.
 */
package com.melralor.emergency.templates.create.android

import android.net.Uri

data class UriFile(
    val uri: Uri, val name: String,
    val size: Long, val extension: String?, val mimeType: String?
)
