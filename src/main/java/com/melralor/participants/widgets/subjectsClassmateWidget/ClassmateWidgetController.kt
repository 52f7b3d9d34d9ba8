/*
 * Controller of the classmates widget. The base class handles loading and navigation for the
 * CLASSMATE kind; this class only builds the widget.
 */
package com.melralor.participants.widgets.subjectsClassmateWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.participants.module.TypeList
import com.melralor.participants.widgets.SubjectParticipantWidgetController
import com.melralor.participants.widgets.subjectsClassmateWidget.ui.ClassmateWidget

/**
 * Controller of the classmates widget of a subject.
 */
class ClassmateWidgetController(configuration: TemplateConfiguration) :
    SubjectParticipantWidgetController(configuration, TypeList.CLASSMATE) {

    /**
     * A new ClassmateWidget is built on every call, with this controller passed for both
     * parameters.
     */
    override fun getWidget(): MooWidget = ClassmateWidget(this, this)
}
