package com.melralor.core.implementations.theme

import android.content.Context
import android.util.AttributeSet

/**
 * The themed MooShape under its other package name; same view as [com.melralor.core.ui.components.widget.MooShape].
 * Layouts use this class so the view fits both types.
 */
open class MooShape @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : com.melralor.core.ui.components.widget.MooShape(context, attrs)
