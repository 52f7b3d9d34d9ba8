/*
 * Shares one IO coroutine scope whose supervisor job stops a failing child from cancelling its
 * siblings.
 */
@file:JvmName("MibRequestKt")

package com.melralor.core.network.connector.mib

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.plus

val ioScope = CoroutineScope(Dispatchers.IO) + SupervisorJob()
