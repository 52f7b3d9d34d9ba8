/*
 * A shared singleton observer that only logs each received exception's message under "EVENT
 * ERROR".
 */
package com.melralor.event.templates.detail.ui

import androidx.lifecycle.Observer
import com.melralor.core.implementations.MooLog

internal object EventErrorObserver :
    Observer<Exception> {
    override fun onChanged(e: Exception) {
        MooLog.d("EVENT ERROR", e.message)
    }
}
