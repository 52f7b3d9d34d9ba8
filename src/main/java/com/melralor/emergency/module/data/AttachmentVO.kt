package com.melralor.emergency.module.data

/**
 * A file the user attached on the report form, before it is sent. Compared by identity, so
 * deleting one entry never removes another with the same content.
 */
class AttachmentVO {
    /** Where the file was read from: a content URI or a file path. */
    var path: String? = null
    /** Size in bytes. */
    var size: Long? = null
    var fileName: String? = null
    /** The content in base64. */
    var contentByte: String? = null
    var isUrl: Boolean = false
    /** Extension without the dot, e.g. "pdf". */
    var extension: String? = null
    /** Human-readable size, e.g. "1.2 KB". */
    var fileSize: String? = null
}
