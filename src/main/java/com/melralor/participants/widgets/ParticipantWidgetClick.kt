package com.melralor.participants.widgets

import com.melralor.participants.module.data.ParticipantVO

/**
 * Taps in the participants widgets; each widget overrides the ones its adapter raises.
 */
interface ParticipantWidgetClick {
    fun goToClassmateListViaWidgetClick(filter: String) {}
    fun goToParticipantListViaWidgetClick(filter: String) {}
    fun participantDetailViaWidgetClick(data: List<ParticipantVO>) {}
    fun goToPopupDialogViaWidgetClick(data: List<ParticipantVO>) {}
}
