package com.melralor.core.ui.components

/**
 * Answers of a [CreateOrDiscardDialogFragment]. Only the plain continue and the discard answers
 * must be handled; the others have empty defaults.
 */
interface CreateOrDiscardDialogCommunication {

    /**
     * Continue was tapped on a dialog with no request code, permission or settings action.
     */
    fun onClickContinue()

    /**
     * Continue was tapped on a dialog built with [requestCode].
     */
    fun onClickContinue(requestCode: String) {}

    /**
     * The discard button was tapped.
     */
    fun onClickDiscard()

    /**
     * Continue was tapped on a dialog that asks for [permissionType].
     */
    fun onClickAllowPermission(permissionType: String) {}

    /**
     * Continue was tapped on a dialog that sends the user to the app settings.
     */
    fun navigateToAppSettings() {}
}
