/*
 * Declares the callbacks through which widget data, failures and retry requests are passed on.
 */
package com.melralor.myclasses.module.interfaces

import com.melralor.myclasses.module.data.MyClassesData

interface WidgetRepositoryCommunication {
    fun passDataToWidget(data: MyClassesData)
    fun passWidgetFailure(error: Exception)
    fun passWidgetRetry()
}
