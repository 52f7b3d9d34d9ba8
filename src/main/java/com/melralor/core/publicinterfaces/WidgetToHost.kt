package com.melralor.core.publicinterfaces

import com.melralor.core.implementations.MooWidget
import com.melralor.core.ui.components.State

/**
 * Callbacks from a widget to the host that contains it.
 */
interface WidgetToHost {
    fun removeMe(widget:MooWidget)
    /**
     * Both overloads default to no-op, so hosts may ignore state changes.
     */
    fun setState(widget: MooWidget, state: State, exception: Exception? = null) { }
    fun setState(widget: MooWidget, state: State) { }
}
