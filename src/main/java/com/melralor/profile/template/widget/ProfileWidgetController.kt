package com.melralor.profile.template.widget

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.profile.module.ProfileModuleController
import com.melralor.profile.module.data.ProfileWidgetData
import com.melralor.profile.template.widget.ui.ProfileWidget

/**
 * Controller of the dashboard's profile widget: loads the user and opens the ID card.
 */
class ProfileWidgetController(configuration: TemplateConfiguration) : MooWidgetController(configuration) {

    private val module: ProfileModuleController
        get() = moduleController as ProfileModuleController

    override fun getWidget(): MooWidget = ProfileWidget(this)

    /**
     * Loads the user, cached unless [forceUpdate].
     */
    fun load(forceUpdate: Boolean, onState: (CachedDatasource.State) -> Unit,
             onData: (ProfileWidgetData) -> Unit, onError: (Exception) -> Unit) =
        module.repository.getWidgetData(forceUpdate, onState, onData, onError)

    /**
     * Opens the portrait ID card of [data].
     */
    fun openCredential(data: ProfileWidgetData) = module.showCredentialPortrait(data)

    companion object {
        const val TAG = "ProfileWidgetController"
    }
}
