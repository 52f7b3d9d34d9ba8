package com.melralor.notifications.templates.list

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.ui.components.browser.openBrowser
import com.melralor.notifications.templates.list.android.ListPopup

/**
 * The notification list, a popup over the current screen.
 */
class TemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration), ListController {

    companion object {
        const val TAG = "NotificationsListTemplate"
    }

    /**
     * The list is a popup, not a pushed screen, so this fragment is never shown.
     */
    override var view: MooFragment = MooFragment.newInstance(::MooFragment, configuration.id)
        protected set

    private val popup by lazy { ListPopup(this) }

    /**
     * Opens the list, or closes it when it is open.
     */
    fun show() = popup.show()

    override fun openUri(uri: String) = Router.triggerDeeplink(uri)

    override fun openUrl(url: String, title: String) {
        MooLog.d(TAG, "Opening '$title'")
        Navigator.currentActivity.openBrowser(url)
    }
}
