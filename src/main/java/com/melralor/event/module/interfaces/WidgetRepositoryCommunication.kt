/*
 * Callbacks a repository uses to give a widget data, failures or retries.
 */
package com.melralor.event.module.interfaces

import com.melralor.event.module.data.Data

interface WidgetRepositoryCommunication {
    fun passDataToWidget(data: Data)

    fun passWidgetFailure(error: Exception)

    fun passWidgetRetry()
}
