/*
 * Declares the welcome screen's requests to load enrollment by subject type, the request list, the
 * schedule and holds.
 */
package com.melralor.subjectsenrollment.templates.welcome

import com.melralor.subjectsenrollment.module.data.SubjectType

interface WelcomeController {

    fun loadEnrollment(type: SubjectType)
    fun loadRequest(refreshList: Boolean)
    fun loadSchedule()
    fun loadHolds(holds:List<String>)
}
