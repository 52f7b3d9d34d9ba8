/*
 * Template controller that owns the enrollment fragment and forwards that screen's navigation
 * requests to the enrollment module. The fragment is built once, at construction, with the
 * template id in its arguments. show adds the subject type to those same arguments and then pushes
 * the fragment through Navigator. Each EnrollmentController call casts moduleController to
 * EnrollmentModule and delegates to it, so the call throws a ClassCastException if a different
 * module type is attached.
 */
package com.melralor.subjectsenrollment.templates.enrollment

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.subjectsenrollment.module.EnrollmentModule
import com.melralor.subjectsenrollment.module.EnrollmentTemplate
import com.melralor.subjectsenrollment.module.data.Enrollment
import com.melralor.subjectsenrollment.module.data.SearchType
import com.melralor.subjectsenrollment.module.data.Subject
import com.melralor.subjectsenrollment.module.data.SubjectType
import com.melralor.subjectsenrollment.templates.enrollment.android.EnrollmentFragment

class EnrollmentTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration), EnrollmentTemplate, EnrollmentController {

    override var view: MooFragment = EnrollmentFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }

    override fun show(subjectType: SubjectType?, preEnrollSubject: Subject?) {
        // The arguments bundle was set at construction, so the subject type is stored next to
        // templateId. A null subjectType is stored as null under the same key. This happens before
        // pushAndPop is called.
        view.arguments?.putSerializable("subjectType", subjectType)
        Navigator.pushAndPop(view, id)
    }

    override fun loadSearch(searchType: SearchType, subject: Subject?, enrollment: Enrollment?) {
        (moduleController as EnrollmentModule).loadSearch(searchType, subject, enrollment)
    }

    override fun loadSchedule() {
        (moduleController as EnrollmentModule).loadSchedule()
    }

    override fun loadRequest(refreshList: Boolean) {
        (moduleController as EnrollmentModule).loadRequestList(refreshList)
    }
}
