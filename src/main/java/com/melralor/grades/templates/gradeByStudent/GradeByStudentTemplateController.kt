/*
 * Pushes the screen that shows one student's grades in a subject. show writes the student and the
 * subject context into the arguments of the single fragment built with this controller.
 * GradeByStudentFragment reads them back under the same keys, and then the fragment is pushed.
 */
package com.melralor.grades.templates.gradeByStudent

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.Student
import com.melralor.grades.templates.gradeByStudent.ui.GradeByStudentFragment

/**
 * Template of one student's grades in a subject.
 */
class GradeByStudentTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration) {

    override var view: MooFragment = MooFragment.newInstance(::GradeByStudentFragment, configuration.id)
        protected set

    /**
     * Pushes the grades of [student] in [subjectContext].
     */
    fun show(student: Student, subjectContext: SubjectContext) {
        // These keys must match the ones GradeByStudentFragment reads, and each call overwrites
        // the previous student and subject.
        view.arguments?.putSerializable("student", student)
        view.arguments?.putSerializable("subjectContext", subjectContext)
        Navigator.push(view)
    }

    companion object {
        const val TAG = "GradeByStudentTemplateController"
    }
}
