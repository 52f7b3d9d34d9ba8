/*
 * Builds the schedule list fragment once, when the controller is created, and gives it the
 * template id. Each `show` call then fills in that fragment's arguments and pushes it through
 * `Navigator`. The two `show` overloads differ only in the no-classes flag and the attached
 * `UserClass`. Subject clicks are passed on to the module controller.
 */
package com.melralor.subjectsenrollment.templates.schedule

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.subjectsenrollment.module.MyClassesTemplate
import com.melralor.subjectsenrollment.module.SubjectsEnrollmentModuleController
import com.melralor.subjectsenrollment.module.data.UserClass
import com.melralor.subjectsenrollment.templates.ListUiToTemplateContract
import com.melralor.subjectsenrollment.templates.schedule.android.MyClassesListFragment

class ScheduleListTemplateController(val configuration: TemplateConfiguration) : MooTemplateController(configuration), ListUiToTemplateContract, MyClassesTemplate {

    override var view: MooFragment
        protected set

    /**
     * The `Bundle` is attached here so both `show` overloads can write into `view.arguments`.
     * Without it, every `arguments?.` call in them would do nothing.
     */
    init {
        view = MyClassesListFragment()
        val bundle = Bundle()
        val id = this.configuration.id
        bundle.putString("templateId", id)
        view.arguments = bundle
    }

    override fun show() {
        // A custom value "3" under "upcomingAt" is stored as the Int 3 under "upComingAt". A
        // missing value leaves that argument unset, and a non-integer string makes `toInt` throw
        // `NumberFormatException`.
        val subcomponentData =
            configuration.custom?.get("upcomingAt") as String?
        val upCommingClass = subcomponentData?.toInt()
        upCommingClass?.let {
            view.arguments?.putInt("upComingAt", it)
        }
        // This overload sets the flag to false; `show(data)` sets it to true and also adds the
        // `UserClass`.
        view.arguments?.putBoolean("isNoClassesAvailable", false)
        Navigator.push(view)
    }

    /**
     * The cast throws `ClassCastException` if the module controller is not a
     * `SubjectsEnrollmentModuleController`.
     */
    override fun onClickGoToSubject(subjectContext: SubjectContext) {
        (moduleController as SubjectsEnrollmentModuleController).goToMyClassesSubjectModule(subjectContext)
    }

    override fun show(data: UserClass) {
        val subcomponentData =
            configuration.custom?.get("upcomingAt") as String?
        val upCommingClass = subcomponentData?.toInt()
        upCommingClass?.let {
            view.arguments?.putInt("upComingAt", it)
        }

        view.arguments?.putBoolean("isNoClassesAvailable", true)
        view.arguments?.putSerializable("UserClass", data)
        Navigator.push(view)
    }
}
