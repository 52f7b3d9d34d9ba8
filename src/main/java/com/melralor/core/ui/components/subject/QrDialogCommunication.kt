package com.melralor.core.ui.components.subject

import android.os.Bundle

/**
 * What a [SubjectPickerLayout] showing a scanned code tells its screen.
 */
interface QrDialogCommunication {

    /**
     * The action of the code (call, write the mail) was tapped; [bundle] is the one the sheet was
     * set up with.
     */
    fun onQrButtonClicked(bundle: Bundle)

    /**
     * The user tapped outside the sheet or close.
     */
    fun subjectPickerClickOutside()
}
