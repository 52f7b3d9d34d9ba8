package com.melralor.emergency.templates.create.android

import android.content.Intent

/**
 * The system file picker for report attachments (not androidx's FileProvider, see [MediaPicker]).
 */
object FileProvider {

    const val TAG = "FileProvider"

    /**
     * A picker intent for one openable file of the types a report takes: text, images, audio, PDF,
     * Word and Excel documents.
     */
    fun getIntent(): Intent = Intent(Intent.ACTION_GET_CONTENT)
        .setType("*/*")
        .addCategory(Intent.CATEGORY_OPENABLE)
        .putExtra(
            Intent.EXTRA_MIME_TYPES,
            arrayOf(
                EmergencyCreateReportFragment.TEXT, EmergencyCreateReportFragment.IMAGE,
                EmergencyCreateReportFragment.AUDIO, EmergencyCreateReportFragment.PDF,
                EmergencyCreateReportFragment.DOC, EmergencyCreateReportFragment.DOCX,
                EmergencyCreateReportFragment.XLS
            )
        )
}
