package com.melralor.core.ui.components.subject

import com.melralor.core.implementations.context.SubjectContext

/**
 * What a [SubjectPickerLayout] showing the subject list tells its screen.
 */
interface SubjectPickerCommunication {

    /**
     * The user tapped outside the list or cancel.
     */
    fun subjectPickerClickOutside()

    /**
     * The user chose [subjectContext].
     */
    fun onSubjectClick(subjectContext: SubjectContext)
}
