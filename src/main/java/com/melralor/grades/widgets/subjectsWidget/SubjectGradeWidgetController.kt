/*
 * Connects the grades widget on a subject screen to the grades module. The subject is read from
 * the controller's context each time it is needed. Syncing asks the module repository to load that
 * subject's widget data into the given WidgetRepositoryCommunication. A grade card opens the
 * detail for its own subject with the grade, and the generic card opens the detail for the context
 * subject.
 */
package com.melralor.grades.widgets.subjectsWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.GradesModuleController
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.interfaces.WidgetRepositoryCommunication
import com.melralor.grades.widgets.SubjectGradeWidgetUiToControllerContract
import com.melralor.grades.widgets.subjectsWidget.ui.SubjectGradeWidget

/**
 * Controller of the grades widget on a subject's screen; the subject comes in the context under
 * "subject".
 */
class SubjectGradeWidgetController(configuration: TemplateConfiguration) :
    MooWidgetController(configuration), SubjectGradeWidgetUiToControllerContract {

    private val module: GradesModuleController
        get() = moduleController as GradesModuleController

    /**
     * A getter, so the context is read on each use; a null context or a missing "subject" entry
     * makes the cast to the non-null type throw.
     */
    private val subject: SubjectContext
        get() = context?.get("subject") as SubjectContext

    /**
     * A new widget on every call.
     */
    override fun getWidget(): MooWidget = SubjectGradeWidget(this, this)

    /**
     * Each subject's grades are kept under its own token.
     */
    override fun syncSubjectGradeWidgetData(forceUpdate: Boolean, widgetRepositoryCommunication: WidgetRepositoryCommunication) {
        module.repository.loadSubjectWidget(subject.token, widgetRepositoryCommunication, subject.token, forceUpdate)
    }

    override fun passSubjectGradeWidgetData(data: SubjectGrade, moreDataList: List<SubjectContext>) {
        module.showDetail(data.subjectContext, data)
    }

    override fun clickGenericSubjectWidget() {
        // Called with the subject alone, unlike passSubjectGradeWidgetData, which also hands over
        // the tapped grade.
        module.showDetail(subject)
    }

    companion object {
        const val TAG = "SubjectGradeWidgetController"
    }
}
