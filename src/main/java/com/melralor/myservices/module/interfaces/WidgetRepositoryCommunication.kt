/*
 * Callbacks through which loadMyServiceWidget delivers list data, failures and retries to a
 * widget.
 */
package com.melralor.myservices.module.interfaces

import com.melralor.myservices.module.data.MyServiceListData

interface WidgetRepositoryCommunication {
    fun passDataToWidget(data: MyServiceListData)
    fun passWidgetFailure(error: Exception)
    fun passWidgetRetry()
}
