/*
 * Routes profile-module requests to its template controllers, opening the module's own activity
 * first when another module's activity is current. Each entry point looks up a template controller
 * by its Templates name. It then calls the controller directly, or defers the call to the
 * listener's onCreated after navigateWithActivity, so templates are shown only once the activity
 * exists. The QR flag comes from the configuration's custom map and is passed to both credential
 * templates.
 */
package com.melralor.profile.module

import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.module.data.ProfileListData
import com.melralor.profile.module.data.ProfileWidgetData
import com.melralor.profile.module.data.Repository
import com.melralor.profile.module.interfaces.CredentialLandscapeTemplate
import com.melralor.profile.module.interfaces.CredentialPortraitTemplate
import com.melralor.profile.module.interfaces.ProfileEditTemplate
import com.melralor.profile.module.interfaces.ProfileListTemplate
import com.melralor.profile.module.ui.ProfileActivity

class ProfileModuleController(configuration: ModuleConfiguration): MooModuleController(configuration), ProfileWidgetContract {
     /**
      * Built on first access from moduleId, and then reused.
      */
     val repository by lazy { Repository(this.moduleId) }

    override
    fun getActivity(): Class<ProfileActivity> {
        return ProfileActivity::class.java
    }

    private fun show(templateId: String,
                     data: ProfileWidgetData? = null,
                     profileData: List<ProfileInfo> = arrayListOf(),
                     profileListData: ProfileListData? = null) {
        // Looked up before any navigation, so the deferred callback shows this same instance.
        val template: MooTemplateController? = getInstanceTemplateController(templateId)

        // When the current activity already belongs to this module, the template is shown at once
        // with no activity navigation.
        if (Navigator.getCurrentActivity().moduleId != this.configuration.id) {
            Navigator.navigateWithActivity(activity, configuration.id, object : MooActivityListener() {
                override fun onCreated() {
                    goToTemplates(template, templateId, data, profileData, profileListData)
                }
            })
        } else {
            goToTemplates(template, templateId, data, profileData, profileListData)
        }
    }

    internal fun goToTemplates(template: MooTemplateController?,
                               templateId: String,
                               data: ProfileWidgetData? = null,
                               profileData: List<ProfileInfo> = arrayListOf(),
                               profileListData: ProfileListData? = null){
        // Handles only the detail and edit ids; any other id does nothing. Each cast throws
        // ClassCastException if the controller does not implement that interface.
        when (templateId) {
            Templates.detail.name -> {
                (template as ProfileListTemplate).show (data)
            }
            Templates.edit.name -> {
                val templateController = template as ProfileEditTemplate
                templateController.show(profileData, profileListData)
            }
        }
    }

    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        // Only the ProfileConst.widget event yields a widget; every other event returns null.
        when (event) {
            ProfileConst.widget.name  -> {
                return getInstanceWidgetController(Templates.widget.name, context).widget
            }
        }
        return null
    }

    override fun showCredentialPortrait(profileData: ProfileWidgetData) {
        // Gives null when there is no custom map or no "isQr" key; a non-Boolean value throws. A
        // null flag leaves the fragment's stored or default value.
        val isQr:Boolean? = this.configuration.custom?.get("isQr") as Boolean?
        val controller = getInstanceTemplateController(Templates.idCardPortrait.name)
        if (Navigator.getCurrentActivity().moduleId != this.configuration.id) {
            Navigator.navigateWithActivity(activity, configuration.id, object : MooActivityListener() {
                override fun onCreated() {
                    (controller as CredentialPortraitTemplate).show(profileData, isQr)
                }
            })
        } else {
            (controller as CredentialPortraitTemplate).show(profileData, isQr)
        }
    }

    fun goToIdCardLandscape(profileData: ProfileWidgetData, isManual: Boolean?) {
        // Same navigate-or-show pattern as showCredentialPortrait. isManual passes through
        // unchanged to the landscape template.
        val isQr:Boolean? = this.configuration.custom?.get("isQr") as Boolean?
        val controller = getInstanceTemplateController(Templates.idCardLandscape.name)
        if (Navigator.getCurrentActivity().moduleId != this.configuration.id) {
            Navigator.navigateWithActivity(activity, configuration.id, object : MooActivityListener() {
                override fun onCreated() {
                    (controller as CredentialLandscapeTemplate).show(profileData, isQr, isManual)
                }
            })
        } else {
            (controller as CredentialLandscapeTemplate).show(profileData, isQr, isManual)
        }
    }

    fun goToMyProfile(data: ProfileWidgetData) {
        // The detail path uses only data. The list and profile-list defaults are ignored there.
        show(Templates.detail.name, data)
    }

    override fun detail(profileData: List<ProfileInfo>, profileListData: ProfileListData) {
        // The named arguments leave data null, which the edit branch never reads.
        show(Templates.edit.name, profileData = profileData, profileListData = profileListData)
    }
}
