/*
 * Entry point of the participants module. It answers widget requests for the two subject widget
 * events by asking the base class for a widget controller per event. It owns one Repository shared
 * by those widgets and the list, and it opens the list template. Opening the list either shows it
 * at once or first starts the module's activity and shows it once that activity is created.
 */
package com.melralor.participants.module

import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.module.data.Repository
import com.melralor.participants.templates.list.ParticipantListTemplateController

/**
 * The participants module: the professors and classmates widgets of a subject (events
 * "subjectsProfessorWidget" and "subjectsClassmateWidget", context "subject") and the
 * participant list they open.
 */
class ParticipantsModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration) {

    /**
     * Lazy, so it is created on first use and then shared: every widget and the list of this
     * module reuse the same cached datasources.
     */
    val repository: Repository by lazy { Repository(moduleId) }

    override fun getMooWidget(event: String, context: MooContext?): MooWidget? = when (event) {
        // Both events go to getInstanceWidgetController with the event name as given. Any other
        // event gets null, meaning this module offers no widget for it.
        CLASSMATE_WIDGET, PROFESSOR_WIDGET -> getInstanceWidgetController(event, context).widget
        else -> null
    }

    /**
     * Shows the [typeList] participants of [subject], or only [participants] when given.
     */
    fun showList(subject: SubjectContext, typeList: String, participants: List<ParticipantVO>? = null) {
        // The template registered as "list" must be a ParticipantListTemplateController; otherwise
        // this cast throws ClassCastException.
        val controller = getInstanceTemplateController(LIST_TEMPLATE) as ParticipantListTemplateController
        // When the module needs its own activity, show is deferred to onCreated, so the fragment
        // is pushed only after that activity exists.
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(activity, moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    controller.show(subject, typeList, participants)
                }
            })
        } else {
            // Otherwise the list is pushed on the current navigation at once.
            controller.show(subject, typeList, participants)
        }
    }

    companion object {
        const val TAG = "ParticipantsModuleController"
        /**
         * The template id that showList looks up.
         */
        const val LIST_TEMPLATE = "list"
        const val CLASSMATE_WIDGET = "subjectsClassmateWidget"
        const val PROFESSOR_WIDGET = "subjectsProfessorWidget"
    }
}
