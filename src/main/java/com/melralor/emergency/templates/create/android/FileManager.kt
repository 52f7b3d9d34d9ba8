package com.melralor.emergency.templates.create.android

import android.util.Base64
import com.melralor.emergency.module.data.AttachmentVO
import java.io.File
import java.util.Locale

/**
 * The files attached to one report, within a total size limit of [MAX_TOTAL_BYTES].
 */
class FileManager {

    companion object {
        const val TAG = "FileManager"
        /** Total size all attachments of a report may have together: 10 MB. */
        const val MAX_TOTAL_BYTES = 10L * 1024 * 1024
    }

    private val files = mutableListOf<AttachmentVO>()

    //region Attachments
    /** Drops every attachment. */
    fun clearFiles() = files.clear()

    /** The attachments, in the order they were added. */
    fun getFiles(): List<AttachmentVO> = files

    /** Adds [file] at the end. */
    fun addFile(file: AttachmentVO) {
        files.add(file)
    }

    /** Removes [file] (this very entry). */
    fun removeFile(file: AttachmentVO) {
        files.remove(file)
    }

    /** True when a file of [bytes] still fits beside the attached ones. */
    fun hasSizeAvailable(bytes: Long): Boolean = files.sumOf { it.size ?: 0L } + bytes <= MAX_TOTAL_BYTES
    //endregion

    //region File helpers
    /** [bytes] for people, e.g. 512 → "512 B", 1536 → "1.5 KB". */
    fun humanReadableByteCount(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        var value = bytes.toDouble()
        var unit = 0
        while (value >= 1024 && unit < 4) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %sB", value, "KMGT"[unit - 1])
    }

    /** The content of [file] in base64. */
    fun getBytesEncoded(file: File): String = Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)

    /** The extension of [fileName] without the dot ("a.PDF" → "PDF"), or null when it has none. */
    fun getExtension(fileName: String): String? = fileName.substringAfterLast('.', "").ifEmpty { null }
    //endregion
}
