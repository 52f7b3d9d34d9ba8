/*
 * Navigation calls the welcome screen uses to open enrollment, schedule, requests and holds.
 */
package com.melralor.subjectsenrollment.module

import com.melralor.subjectsenrollment.module.data.SubjectType

interface WelcomeModule {
    fun loadEnrollment(type: SubjectType)
    fun loadSchedule()
    fun loadRequestList(refreshList: Boolean)
    fun loadHolds(holds: List<String>)
}
