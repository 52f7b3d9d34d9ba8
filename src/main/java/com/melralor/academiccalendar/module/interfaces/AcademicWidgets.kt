/*
 * Shows a widget, handing it the callback that receives repository results.
 */
package com.melralor.academiccalendar.module.interfaces

interface AcademicWidgets{
    fun show(academicWidgetRepositoryCommunication: WidgetRepositoryCommunication)
}
