/*
 * Wraps one list template: on construction it builds an AcademicListFragment tagged with the
 * configuration id. show writes the requested type into that fragment's arguments and pushes it
 * through Navigator. selectedEvent hands a chosen event to the module controller to load its
 * detail.
 */
package com.melralor.academiccalendar.templates.list

import android.os.Bundle

import com.melralor.academiccalendar.module.data.EventList
import com.melralor.academiccalendar.module.interfaces.AcademicCalendarModule
import com.melralor.academiccalendar.module.interfaces.AcademicCalendarTemplate
import com.melralor.academiccalendar.templates.ListUiToTemplateContract
import com.melralor.academiccalendar.templates.list.ui.AcademicListFragment
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration

class AcademicCalendarListTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration),
    AcademicCalendarTemplate,
    ListUiToTemplateContract {

    /**
     * The fragment is built once per controller, with the configuration id under "templateId". The
     * protected setter means only this class or a subclass can swap it.
     */
    override var view: MooFragment =
        AcademicListFragment().apply { arguments = Bundle().apply { putString("templateId", configuration.id) } }
        protected set

    override fun show(type: String) {
        // The type goes into the same arguments bundle before the push, so the fragment sees it
        // when shown. A later call overwrites the previous type.
        view.arguments?.putSerializable("type", type)
        Navigator.push(view)
    }

    override fun selectedEvent(data: EventList) {
        (moduleController as AcademicCalendarModule).loadEventDetail(data)
    }
}
