/*
 * Builds "my profile" from two sources. The widget user in the arguments supplies the photo and
 * name, and the view model's list stream supplies the fields. The view model belongs to the
 * activity, so this screen and the edit screen share one ProfileViewModel. show rebuilds the field
 * rows on each list emission and keeps the latest list in data, which the edit button passes on.
 */
package com.melralor.profile.template.detail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooFragment
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooText
import com.melralor.profile.R
import com.melralor.profile.module.data.ProfileListData
import com.melralor.profile.module.data.ProfileWidgetData
import com.melralor.profile.module.ui.ProfileViewModel
import com.melralor.profile.template.detail.ProfileDetailTemplateController

/**
 * "My profile": the user's photo and name, each profile field as title and value, and the edit
 * button.
 */
class ProfileDetailFragment : MooFragment() {

    private lateinit var viewModel: ProfileViewModel
    private lateinit var container: LinearLayout
    private var data: ProfileListData? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.profile_detail_fragment, parent, false)
        viewModel = ViewModelProviders.of(requireActivity()).get(ProfileViewModel::class.java)
        container = view.findViewById(R.id.profile_info_container)
        (arguments?.getSerializable("profileData") as ProfileWidgetData?)?.personalInformation?.let {
            view.findViewById<MooImage>(R.id.user_image).fromUrl(it.image, getImage("placeholder"))
            view.findViewById<MooText>(R.id.user_name).text = "${it.firstName} ${it.lastName}"
        }
        view.findViewById<MooText>(R.id.edit_button).apply {
            text = getString("editProfile")
            theme.getStyle("editButton")?.let { setStyle(it) }
            // data stays null until the first list arrives, so taps before that do nothing.
            setOnClickListener { data?.let { (templateController as ProfileDetailTemplateController).edit(it) } }
        }
        theme.getStyle("profileName")?.let { view.findViewById<MooText>(R.id.user_name).setStyle(it) }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleHeaderMenu(getString("myProfile"))
        // The observer is registered before the request below, so a result delivered right away is
        // still shown.
        viewModel.observeProfileList().observe(viewLifecycleOwner, Observer { show(it) })
        viewModel.observeListError().observe(viewLifecycleOwner, Observer {
            Toast.makeText(context, getString("profileError"), Toast.LENGTH_SHORT).show()
        })
        viewModel.getProfileList(false)
    }

    private fun show(list: ProfileListData) {
        data = list
        // Clearing first means each emission, such as the reload after a save, replaces the rows
        // instead of adding more.
        container.removeAllViews()
        list.profileInfo.forEach { info ->
            container.addView(MooText(requireContext()).apply {
                text = info.title
                theme.getStyle("fieldTitle")?.let { setStyle(it) }
            })
            container.addView(MooText(requireContext()).apply {
                // Fields with choices show the matching description. For example,
                // options["gender"] = [Value("f", "Female")] with value "f" shows "Female". A
                // value that matches no choice shows as raw text, and a null value shows as empty.
                text = list.options[info.key]?.firstOrNull { it.id == info.value }?.description ?: info.value.orEmpty()
                theme.getStyle("fieldValue")?.let { setStyle(it) }
            })
        }
    }

    companion object {
        const val TAG = "ProfileDetailFragment"
    }
}
