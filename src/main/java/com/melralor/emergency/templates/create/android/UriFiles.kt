package com.melralor.emergency.templates.create.android

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import android.webkit.MimeTypeMap
import java.io.File

/**
 * Name, size, extension and type of the file [uri] points at (a content or file URI), or null
 * when it can't be read.
 */
fun getUriFile(uri: Uri, context: Context): UriFile? {
    val resolver = context.contentResolver
    var name: String? = null
    var size: Long? = null
    if (uri.scheme == ContentResolver.SCHEME_FILE) {
        val file = File(uri.path ?: return null)
        if (!file.isFile) return null
        name = file.name
        size = file.length()
    } else {
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use {
            if (it.moveToFirst()) {
                name = it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                size = it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE))
            }
        }
    }
    val fileName = name ?: return null
    val extension = fileName.substringAfterLast('.', "").ifEmpty { null }
    val mimeType = resolver.getType(uri)
        ?: extension?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.lowercase()) }
    return UriFile(uri, fileName, size ?: 0L, extension, mimeType)
}

/**
 * The content of [file] in base64, with the android.util.Base64 [flags].
 */
fun getBase64(file: UriFile, context: Context, flags: Int): String =
    context.contentResolver.openInputStream(file.uri)!!.use { Base64.encodeToString(it.readBytes(), flags) }
