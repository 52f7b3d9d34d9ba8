@file:JvmName("ZubronRequestKt")

package com.melralor.core.network.connector.zubron

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

// Coroutine scope for network calls
val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
