/*
 * Fixes the shared participants widget controller to professors, so syncing loads the subject's
 * professors and a detail tap opens the list filtered by PROFESSOR.
 */
package com.melralor.participants.widgets.subjectsProfessorWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.participants.module.TypeList
import com.melralor.participants.widgets.SubjectParticipantWidgetController
import com.melralor.participants.widgets.subjectsProfessorWidget.ui.ProfessorWidget

/**
 * Controller of the professors widget of a subject.
 */
class ProfessorWidgetController(configuration: TemplateConfiguration) :
    SubjectParticipantWidgetController(configuration, TypeList.PROFESSOR) {

    /**
     * Builds the professors widget, handing it this controller as both of its arguments.
     */
    override fun getWidget(): MooWidget = ProfessorWidget(this, this)
}
