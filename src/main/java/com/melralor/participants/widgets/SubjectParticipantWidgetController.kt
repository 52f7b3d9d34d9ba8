package com.melralor.participants.widgets

import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.participants.module.ParticipantsModuleController
import com.melralor.participants.module.TypeList
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.module.interfaces.WidgetRepositoryCommunication

/**
 * Base of the participants widget controllers: loads the [type] participants of the subject of
 * the context ("subject") and opens the list or the detail.
 */
abstract class SubjectParticipantWidgetController(configuration: TemplateConfiguration, private val type: TypeList) :
    MooWidgetController(configuration), ParticipantWidgetUiToControllerContract {

    private val module get() = moduleController as ParticipantsModuleController

    /**
     * Subject of the widget; the host puts it under "subject".
     */
    private val subject get() = context?.get("subject") as SubjectContext

    override fun syncDashboardParticipantWidget(comm: WidgetRepositoryCommunication, forceUpdate: Boolean) {
        module.repository.getParticipants(subject.token, type, comm, forceUpdate)
    }

    override fun goToParticipantListViaWidgetClick(filter: String) {
        module.showList(subject, filter)
    }

    override fun participantDetailViaWidgetClick(data: List<ParticipantVO>) {
        module.showList(subject, type.name, data)
    }
}
