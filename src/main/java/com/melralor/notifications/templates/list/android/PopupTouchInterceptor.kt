/*
 * Touch listener for the popup window that reacts only to ACTION_OUTSIDE.
 */
package com.melralor.notifications.templates.list.android

import android.view.MotionEvent
import android.view.View

/**
 * Closes the [popup] on a touch outside it.
 */
internal class PopupTouchInterceptor(private val popup: ListPopup) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Any other touch returns false, so it is not consumed.
        if (event.action != MotionEvent.ACTION_OUTSIDE) return false
        popup.closePopup()
        return true
    }
}
