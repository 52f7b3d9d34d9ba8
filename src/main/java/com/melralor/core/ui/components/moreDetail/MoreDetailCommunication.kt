package com.melralor.core.ui.components.moreDetail

/**
 * Told when the "more" button of a subject header (MoreDetailLayout) is tapped.
 */
interface MoreDetailCommunication {

    fun onMoreDetailClick()
}
