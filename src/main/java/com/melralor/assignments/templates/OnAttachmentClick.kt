package com.melralor.assignments.templates

import com.melralor.assignments.module.data.Attachments

/**
 * Taps on an attachment of the assignment detail.
 */
interface OnAttachmentClick {
    fun onClickAttachment(data: Attachments)
}
