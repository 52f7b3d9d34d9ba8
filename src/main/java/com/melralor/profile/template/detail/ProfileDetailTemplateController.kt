/*
 * Shows the "my profile" screen. show puts the widget user into the fragment's arguments, links
 * the fragment back to this controller and pushes it. The fragment later calls edit, which hands
 * the loaded list to the module controller so it can open the edit screen.
 */
package com.melralor.profile.template.detail

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.profile.module.ProfileWidgetContract
import com.melralor.profile.module.data.ProfileListData
import com.melralor.profile.module.data.ProfileWidgetData
import com.melralor.profile.module.interfaces.ProfileListTemplate
import com.melralor.profile.template.detail.ui.ProfileDetailFragment

/**
 * The "my profile" screen.
 */
class ProfileDetailTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), ProfileListTemplate {

    override var view: MooFragment = MooFragment.newInstance(::ProfileDetailFragment, configuration.id)
        protected set

    override fun show(data: ProfileWidgetData?) {
        // If the fragment has no arguments bundle, the user is not passed and the screen shows no
        // photo or name.
        view.arguments?.putSerializable("profileData", data)
        // Must be set before the push, because the fragment's edit button casts templateController
        // to this class.
        view.templateController = this
        Navigator.push(view)
    }

    /**
     * Opens the edit screen for the fields of [data].
     */
    fun edit(data: ProfileListData) = (moduleController as ProfileWidgetContract).detail(data.profileInfo, data)

    companion object {
        const val TAG = "ProfileDetailTemplateController"
    }
}
