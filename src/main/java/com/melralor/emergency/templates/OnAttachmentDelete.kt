/*
 * Receives the AttachmentVO to remove; AttachmentAdapter calls it when a delete icon is tapped.
 */
package com.melralor.emergency.templates

import com.melralor.emergency.module.data.AttachmentVO

interface OnAttachmentDelete{
    fun deleteAttachments(attachments : AttachmentVO)
}
