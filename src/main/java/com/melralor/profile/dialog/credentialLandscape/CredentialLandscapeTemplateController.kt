/*
 * Wraps a CredentialLandscapeDialogFragment as a template. The constructor creates the fragment
 * once, with a templateId argument. Each show call writes the profile data and flags into that
 * same argument bundle, links the fragment back to this controller and pushes it through
 * Navigator.
 */
package com.melralor.profile.dialog.credentialLandscape

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.profile.dialog.credentialLandscape.ui.CredentialLandscapeDialogFragment
import com.melralor.profile.module.data.ProfileWidgetData
import com.melralor.profile.module.interfaces.CredentialLandscapeTemplate

class CredentialLandscapeTemplateController(private val configuration: TemplateConfiguration) :
    MooTemplateController(configuration), CredentialLandscapeTemplate {

    override var view : MooFragment

    init {
        view = CredentialLandscapeDialogFragment()
        val bundle = Bundle()
        bundle.putString("templateId", configuration.id)
        view.arguments = bundle
    }

    /**
     * A null isQr or isManual writes no key, so the fragment keeps any value left from an earlier
     * show call, or its default of false. The cast on the isRotation line needs
     * configuration.custom to hold a Boolean under that key.
     */
    override fun show(profileData: ProfileWidgetData, isQr: Boolean?, isManual: Boolean?) {
        view.arguments?.putSerializable("profileData", profileData)
        isQr?.let {
            view.arguments?.putBoolean("isQr",isQr)
        }
        isManual?.let {
            view.arguments?.putBoolean("isManual",isManual)
        }
        view.arguments?.putBoolean("isRotation",configuration.custom?.get("isRotation") as Boolean)
        view.setTemplateController(this)
        Navigator.push(view)
    }
}
