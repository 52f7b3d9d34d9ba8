package com.melralor.core.ui.components.searchview

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/**
 * Turns the keyboard's search, done and enter keys into [SearchTextChangeListener.onEnterPressed].
 */
class SearchEditorActionListener(private val listener: SearchTextChangeListener) : TextView.OnEditorActionListener {

    /**
     * Returns true when the action was one of those keys, so the keyboard does not handle it again.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val enter = event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
            listener.onEnterPressed()
            return true
        }
        return false
    }
}
