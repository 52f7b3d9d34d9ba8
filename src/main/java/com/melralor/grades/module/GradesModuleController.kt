package com.melralor.grades.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Repository
import com.melralor.grades.module.data.Student
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.ui.GradesActivity
import com.melralor.grades.templates.detail.GradeDetailTemplateController
import com.melralor.grades.templates.gradeByStudent.GradeByStudentTemplateController
import com.melralor.grades.templates.list.GradesListTemplateController
import com.melralor.grades.templates.studentList.StudentListTemplateController

/**
 * The grades module: the subjects with their grades, a subject's grade detail, the students'
 * grades of a component and a student's grades; its widgets go to the dashboard and to the
 * subject screen. Handles the "show" event.
 */
class GradesModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration) {

    /**
     * Data of the module, built on first use.
     */
    val repository: Repository by lazy { Repository(moduleId) }

    @Suppress("UNCHECKED_CAST")
    override fun getActivity(): Class<MooActivity> = GradesActivity::class.java as Class<MooActivity>

    override fun load(event: String, context: MooContext?) {
        if (event == "show") showList()
    }

    /**
     * The dashboard widget and the subject widget (the subject under "subject" in [context]).
     */
    override fun getMooWidget(event: String, context: MooContext?): MooWidget? =
        when (event) {
            GradeConst.dashboardWidget.name, GradeConst.subjectsWidget.name ->
                getInstanceWidgetController(event, context).getWidget()
            else -> null
        }

    //region Screens
    /**
     * The subjects with their grades.
     */
    fun showList() = show(GradeConst.list.name) { (it as GradesListTemplateController).show() }

    /**
     * The grade detail of [subjectContext]; [subjectGrade] when the subject's grades are known.
     */
    fun showDetail(subjectContext: SubjectContext, subjectGrade: SubjectGrade? = null) =
        show(GradeConst.detail.name) { (it as GradeDetailTemplateController).show(subjectContext, subjectGrade) }

    /**
     * The students' grades in [component] of [subjectContext].
     */
    fun showStudentList(component: Component, subjectContext: SubjectContext) =
        show(GradeConst.studentList.name) { (it as StudentListTemplateController).show(component, subjectContext) }

    /**
     * The grades of [student] in [subjectContext].
     */
    fun showGradeByStudent(student: Student, subjectContext: SubjectContext) =
        show(GradeConst.gradeByStudent.name) { (it as GradeByStudentTemplateController).show(student, subjectContext) }

    /**
     * Pushes the template [templateId] through [push], in the module's activity (started first when
     * another is on screen).
     */
    private fun show(templateId: String, push: (MooTemplateController) -> Unit) {
        val controller = getInstanceTemplateController(templateId)
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    push(controller)
                }
            })
        } else {
            push(controller)
        }
    }
    //endregion

    companion object {
        const val TAG = "GradesModuleController"
    }
}
