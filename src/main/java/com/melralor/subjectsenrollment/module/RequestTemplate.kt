/*
 * Declares one show call that takes a flag telling whether the request list should refresh.
 */
package com.melralor.subjectsenrollment.module

interface RequestTemplate {
    fun show(refreshList: Boolean)

}
