/*
 * Callback a detail screen uses to report a sent message and whether the list should refresh.
 */
package com.melralor.subjectsenrollment.templates

interface ComposeDetailToTemplateContract {
	fun onMessageSentSucess(refreshList: Boolean)
}
