package com.melralor.core.implementations.theme

import android.content.Context
import android.util.AttributeSet

/**
 * The themed MooText under its other package name; same view as [com.melralor.core.ui.components.widget.MooText].
 * Layouts use this class so the view fits both types.
 */
open class MooText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : com.melralor.core.ui.components.widget.MooText(context, attrs)
