package com.melralor.core.implementations.theme

import android.content.Context
import android.util.AttributeSet

/**
 * The themed MooImage under its other package name; same view as [com.melralor.core.ui.components.widget.MooImage].
 * Layouts use this class so the view fits both types.
 */
open class MooImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : com.melralor.core.ui.components.widget.MooImage(context, attrs)
