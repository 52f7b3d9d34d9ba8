package com.melralor.participants.module.interfaces

import com.melralor.participants.module.data.Data
import com.melralor.participants.module.data.ParticipantVO

/**
 * Answers of the repository to a participants widget or list; each receiver overrides the data
 * call it uses.
 */
interface WidgetRepositoryCommunication {
    fun passDataToWidget(data: Data) {}
    fun passDataToClassmateWidget(data: List<ParticipantVO>?) {}
    fun passWidgetFailure(error: Exception)
    fun passWidgetRetry()
}
