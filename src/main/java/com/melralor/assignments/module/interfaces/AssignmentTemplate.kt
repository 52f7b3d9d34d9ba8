/*
 * Declares show overloads for a URL, a SubjectContext and an AssignmentList, plus an internal web
 * view. Every default body is empty, so each call does nothing unless it is overridden.
 */
package com.melralor.assignments.module.interfaces

import com.melralor.assignments.module.data.AssignmentList
import com.melralor.core.implementations.context.SubjectContext

interface AssignmentTemplate {
    fun show(url: String) {

    }

    fun show(subjectContext: SubjectContext) {

    }

    fun show(data: AssignmentList) {

    }

    fun showInternalWebView(url: String, title: String) {

    }
}
