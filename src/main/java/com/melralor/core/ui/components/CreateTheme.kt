package com.melralor.core.ui.components

import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.theme.MooViewResources

/**
 * The theme of [resources], or the global theme when there are none.
 */
fun createTheme(resources: MooViewResources?): MooTheme = resources?.theme ?: MooTheme()
