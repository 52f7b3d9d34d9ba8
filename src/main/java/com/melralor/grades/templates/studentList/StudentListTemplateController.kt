/*
 * Pushes the list of students' grades in one component and forwards a chosen student to that
 * student's grades. show writes the component and subject context, under the keys
 * StudentListFragment reads, into the arguments of the single fragment built with this controller.
 * onStudentSelected asks the GradesModuleController to open that student's grades in the same
 * subject.
 */
package com.melralor.grades.templates.studentList

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.GradesModuleController
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Student
import com.melralor.grades.templates.studentList.ui.StudentListFragment

/**
 * Template of the students' grades in one component of a subject.
 */
class StudentListTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration) {

    override var view: MooFragment = MooFragment.newInstance(::StudentListFragment, configuration.id)
        protected set

    /**
     * Pushes the students' grades in [component] of [subjectContext].
     */
    fun show(component: Component, subjectContext: SubjectContext) {
        // Each call overwrites the previous component and subject before the fragment is pushed.
        view.arguments?.putSerializable("component", component)
        view.arguments?.putSerializable("subjectContext", subjectContext)
        Navigator.push(view)
    }

    /**
     * Opens the grades of [student] in [subjectContext].
     */
    fun onStudentSelected(student: Student, subjectContext: SubjectContext) {
        (moduleController as GradesModuleController).showGradeByStudent(student, subjectContext)
    }

    companion object {
        const val TAG = "StudentListTemplateController"
    }
}
