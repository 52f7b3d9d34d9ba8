/*
 * Connects the search module to its Android screen in both directions. The module calls show,
 * which writes the template key and search inputs into the SearchFragment's arguments and pushes
 * it through Navigator. The screen then calls back through the SearchController methods, and this
 * class forwards each call to the module, cast to SearchModule.
 */
package com.melralor.subjectsenrollment.templates.search

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.subjectsenrollment.module.SearchModule
import com.melralor.subjectsenrollment.module.SearchTemplate
import com.melralor.subjectsenrollment.module.data.Enrollment
import com.melralor.subjectsenrollment.module.data.SearchType
import com.melralor.subjectsenrollment.module.data.Subject
import com.melralor.subjectsenrollment.module.data.SubjectType
import com.melralor.subjectsenrollment.templates.search.android.SearchFragment

class SearchTemplateController(
    configuration: TemplateConfiguration
) : MooTemplateController(configuration), SearchTemplate, SearchController {

    /**
     * A single fragment is created with this template's id and reused by every show call.
     */
    override var view: MooFragment = MooFragment.newInstance(::SearchFragment, id)

    override fun show(searchType: SearchType?, subject: Subject?, enrollment: Enrollment?) {
        // If the fragment has no argument bundle, nothing is stored. Each call overwrites the
        // previous values, and null inputs are stored as null.
        view.arguments?.let { bundle ->
            bundle.putSerializable("templateKey", key)
            bundle.putSerializable("searchType", searchType)
            bundle.putSerializable("subject", subject)
            bundle.putSerializable("enrollment", enrollment)
        }

        Navigator.push(view)
    }

    /**
     * Requires moduleController to be a SearchModule; any other type makes the cast throw.
     */
    override fun loadSearch(searchType: SearchType, subject: Subject?, enrollment: Enrollment?) {
        (moduleController as SearchModule).loadSearch(searchType, subject, enrollment)
    }

    /**
     * The pre-enrolled list is requested as an enrollment load filtered by
     * SubjectType.PREENROLLED.
     */
    override fun loadPreEnrolledSubjects() {
        (moduleController as SearchModule).loadEnrollment(SubjectType.PREENROLLED)
    }

    override fun loadSchedule() {
        (moduleController as SearchModule).loadSchedule()
    }
}
