/*
 * Success callback; EmergencyCreateReportTemplateController implements it to leave the screen.
 */
package com.melralor.emergency.templates

interface CreateRequestToTemplateContract {
    fun onCreateRequestSucess()
}
