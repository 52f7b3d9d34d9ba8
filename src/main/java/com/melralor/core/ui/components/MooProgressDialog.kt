package com.melralor.core.ui.components

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme

/**
 * A spinner with a message that blocks the screen while work runs; it cannot be cancelled by the
 * user, only by [hide] or [dismissDialog].
 */
class MooProgressDialog(context: Context) {

    companion object {
        const val TAG = "MooProgressDialog"
    }

    private val message = MooText(context)

    private val dialog = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(message)
            message.setPadding(padding, 0, 0, 0)
        })
        MooTheme().getStyle("request_state_message")?.let { message.setStyle(it) }
    }

    /**
     * Shows the dialog with [message]; an empty message shows the spinner alone. Showing it again
     * only changes the message.
     */
    fun show(message: String) {
        this.message.text = message
        this.message.visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
        dialog.show()
    }

    /**
     * Hides the dialog; [show] brings it back.
     */
    fun hide() {
        dialog.hide()
    }

    /**
     * Closes the dialog for good.
     */
    fun dismissDialog() {
        dialog.dismiss()
    }
}
