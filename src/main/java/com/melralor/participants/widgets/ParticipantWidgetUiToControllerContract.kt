package com.melralor.participants.widgets

import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.module.interfaces.WidgetRepositoryCommunication

/**
 * Calls from a participants widget to its widget controller.
 */
interface ParticipantWidgetUiToControllerContract {
    /**
     * Loads the widget's participants into [comm]; [forceUpdate] skips the cache.
     */
    fun syncDashboardParticipantWidget(comm: WidgetRepositoryCommunication, forceUpdate: Boolean)

    /**
     * Opens the participant list of the subject, [filter] being a [com.melralor.participants.module.TypeList] name.
     */
    fun goToParticipantListViaWidgetClick(filter: String)

    /**
     * Opens the detail of [data].
     */
    fun participantDetailViaWidgetClick(data: List<ParticipantVO>)
}
