/*
 * Shows the edit-profile screen. It puts the fields and the list of choices into the fragment's
 * arguments, links the fragment back to this controller and pushes it onto the navigator.
 */
package com.melralor.profile.template.editprofile

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.module.data.ProfileListData
import com.melralor.profile.module.interfaces.ProfileEditTemplate
import com.melralor.profile.template.editprofile.ui.ProfileEditFragment

/**
 * The edit-profile screen.
 */
class ProfileEditTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), ProfileEditTemplate {

    override var view: MooFragment = MooFragment.newInstance(::ProfileEditFragment, configuration.id)
        protected set

    override fun show(profileData: List<ProfileInfo>, profileListData: ProfileListData?) {
        // The list is copied into an ArrayList, which is Serializable, before it goes into the
        // bundle.
        view.arguments?.putSerializable("profileInfo", ArrayList(profileData))
        // This can be null. The fragment then has no options, so every editable field becomes a
        // text box.
        view.arguments?.putSerializable("profileListData", profileListData)
        view.templateController = this
        Navigator.push(view)
    }

    companion object {
        const val TAG = "ProfileEditTemplateController"
    }
}
