/*
 * Bridges the portrait credential dialog and the profile module. It builds one dialog fragment
 * carrying the template id, fills its arguments before pushing it, and forwards the fragment's
 * navigation requests to the module controller.
 */
package com.melralor.profile.dialog.credentialPortrait

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.profile.dialog.credentialPortrait.ui.CredentialPortraitDialogFragment
import com.melralor.profile.module.ProfileModuleController
import com.melralor.profile.module.data.ProfileWidgetData
import com.melralor.profile.module.interfaces.CredentialPortraitTemplate

class CredentialPortraitTemplateController(configuration: TemplateConfiguration):
    MooTemplateController(configuration), CredentialPortraitTemplate {
    /**
     * The fragment is built with the controller, so every show call reuses this instance and its
     * Bundle, and new values overwrite old ones.
     */
    override var view: MooFragment = CredentialPortraitDialogFragment().also {
        val args = Bundle()
        args.putString("templateId", configuration.id)
        it.arguments = args
    }
    override fun show(profileData: ProfileWidgetData, isQr: Boolean?) {
        view.arguments?.putSerializable("profileData", profileData)
        // A null isQr writes nothing, so any flag stored by an earlier call stays.
        isQr?.let { view.arguments?.putBoolean("isQr", it) }
        // Set before navigation because the fragment casts templateController back to this class.
        view.templateController = this
        Navigator.pushAndPop(view)
    }

    fun goToCredentialLandscape(data: ProfileWidgetData, isManual: Boolean?) {
        (moduleController as ProfileModuleController).goToIdCardLandscape(data, isManual)
    }

    fun goToMyProfile(data: ProfileWidgetData) {
        (moduleController as ProfileModuleController).goToMyProfile(data)
    }
}
