package com.melralor.core.ui.components.genericPopup

/**
 * What a [GenericPopup] tells the screen that shows it.
 */
interface GenericPopupCommunication {

    /**
     * The cancel button of the popup's header was tapped.
     */
    fun onCancelButtonClick()

    /**
     * The user touched the screen outside the popup's panel.
     */
    fun genericPopupClickOutside()

    /**
     * An apply action of the popup's content was tapped.
     */
    fun onApplyClick() {}

    /**
     * A clear action of the popup's content was tapped.
     */
    fun onClearClick() {}
}
