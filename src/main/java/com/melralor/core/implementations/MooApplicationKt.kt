/*
 * Main-thread coroutine scope on which MooApplication launches its boot and event work.
 */
package com.melralor.core.implementations

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.plus

val mainScope = CoroutineScope(Dispatchers.Main) + Job()
