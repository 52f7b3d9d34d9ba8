/*
 * Owns the participant list fragment and both ways into it. show writes the subject, list kind and
 * optional participants into the fragment's arguments and pushes it. loadParticipants forwards the
 * fragment's load requests to the module's shared repository. The kind travels as a TypeList name
 * string and is turned back into the enum only when loading.
 */
package com.melralor.participants.templates.list

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.participants.module.ParticipantsModuleController
import com.melralor.participants.module.TypeList
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.module.interfaces.WidgetRepositoryCommunication
import com.melralor.participants.templates.list.ui.ParticipantListFragment

/**
 * Template of the participant list of a subject.
 */
class ParticipantListTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration) {

    /**
     * A single fragment instance per controller: each show rewrites its arguments and pushes that
     * same instance.
     */
    override var view: MooFragment = MooFragment.newInstance(::ParticipantListFragment, configuration.id)
        protected set

    /**
     * Shows the [typeList] participants of [subject], or only [participants] when given.
     */
    fun show(subject: SubjectContext, typeList: String, participants: List<ParticipantVO>?) {
        // Uses ?.apply, so if the fragment has no arguments bundle, nothing is stored.
        view.arguments?.apply {
            putSerializable("subjectContext", subject)
            putString("typeList", typeList)
            // Copied into an ArrayList so the bundle holds a Serializable list. A null stores
            // null, which the fragment treats as "load from the repository".
            putSerializable("participants", participants?.let { ArrayList(it) })
        }
        // Pushed after the arguments are written, so the fragment reads them in onCreateView.
        Navigator.push(view)
    }

    /**
     * Loads the [typeList] participants of the subject [token] into [comm].
     */
    fun loadParticipants(token: String, typeList: String, comm: WidgetRepositoryCommunication, forceUpdate: Boolean) {
        (moduleController as ParticipantsModuleController).repository
            .getParticipants(token, TypeList.valueOf(typeList), comm, forceUpdate)
    }

    companion object {
        const val TAG = "ParticipantListTemplateController"
    }
}
