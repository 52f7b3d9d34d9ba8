/*
 * Shows the academic calendar detail screen through a single AcademicDetailEventFragment, built
 * once with the template id in its arguments. Each show call stores either an event or a calendar
 * context in those arguments and then pushes the fragment through Navigator.
 */
package com.melralor.academiccalendar.templates.detail

import android.os.Bundle

import com.melralor.academiccalendar.module.data.AcademicCalendarContext
import com.melralor.academiccalendar.module.data.EventList
import com.melralor.academiccalendar.module.interfaces.AcademicCalendarDetailTemplate
import com.melralor.academiccalendar.templates.detail.ui.AcademicDetailEventFragment
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration

class AcademicCalendarDetailTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), AcademicCalendarDetailTemplate {

    /**
     * The Bundle is created once, so keys from earlier show calls stay present alongside later
     * ones.
     */
    override var view: MooFragment = AcademicDetailEventFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    override fun show(type: EventList) {
        // If arguments is null the put is skipped, but the fragment is still pushed.
        view.arguments?.putSerializable("eventDetail", type)
        Navigator.push(view)
    }

    override fun showDetail(academicCalendarContext: AcademicCalendarContext) {
        view.arguments?.putSerializable("academicCalendarContext", academicCalendarContext)
        Navigator.push(view)
    }
}
