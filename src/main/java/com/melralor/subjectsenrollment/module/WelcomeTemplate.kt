/*
 * Welcome screen contract: the controller calls show when pushing the welcome template.
 */
package com.melralor.subjectsenrollment.module

interface WelcomeTemplate {
    fun show()
}
