/*
 * Callbacks that Repository.loadWidget drives: retry and failure are required, while data delivery
 * defaults to a no-op.
 */
package com.melralor.academiccalendar.module.interfaces

import com.melralor.academiccalendar.module.data.AcademicData

interface WidgetRepositoryCommunication {
    fun passWidgetFailure(error:Exception)
    fun passDataToAcademicWidget(data: AcademicData){}
    fun passWidgetRetry()
}
