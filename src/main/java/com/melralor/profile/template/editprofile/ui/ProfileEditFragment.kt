/*
 * Builds one input per editable field from the arguments. A field with choices gets a spinner and
 * any other field gets a text box. Each field, editable or not, gets a reader in readers. Save
 * runs every reader in field order and sends the copied fields to the view model. The shared view
 * model's update streams then show a toast, and on success the screen goes back.
 */
package com.melralor.profile.template.editprofile.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.Navigator
import com.melralor.core.ui.components.widget.MooText
import com.melralor.profile.R
import com.melralor.profile.module.Templates
import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.module.data.ProfileListData
import com.melralor.profile.module.data.Value
import com.melralor.profile.module.ui.ProfileViewModel

/**
 * Edits the profile: each editable field as a text box, or as a spinner when the field has
 * choices; save sends all fields and goes back.
 */
class ProfileEditFragment : MooFragment() {

    private lateinit var viewModel: ProfileViewModel
    /** Reads the current value of each field, by field. */
    private val readers = mutableListOf<Pair<ProfileInfo, () -> String?>>()

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.profile_edit_fragment, parent, false)
        viewModel = ViewModelProviders.of(requireActivity()).get(ProfileViewModel::class.java)
        // If the argument is missing, this is an empty list and the screen shows no fields.
        val fields = arguments?.getSerializable("profileInfo") as List<ProfileInfo>? ?: emptyList()
        val options = (arguments?.getSerializable("profileListData") as ProfileListData?)?.options.orEmpty()
        val container = view.findViewById<LinearLayout>(R.id.edit_container)
        // onCreateView can run again on the same fragment, so readers are cleared to avoid
        // duplicate entries in the save.
        readers.clear()
        fields.forEach { info ->
            if (!info.editable) {
                // A read-only field gets no view, but it is still sent with its original value, so
                // a save always contains every field.
                readers.add(info to { info.value })
                return@forEach
            }
            container.addView(MooText(requireContext()).apply {
                text = info.title
                theme.getStyle("fieldTitle")?.let { setStyle(it) }
            })
            val choices = options[info.key]
            if (choices != null) {
                val spinner = Spinner(requireContext())
                spinner.adapter = EditProfileSpinnerAdapter(requireContext(), ArrayList(choices), theme)
                // indexOfFirst returns -1 when the current value is none of the choices, and
                // coerceAtLeast turns that into 0. In that case the first choice is preselected
                // and its id is saved.
                spinner.setSelection(choices.indexOfFirst { it.id == info.value }.coerceAtLeast(0))
                container.addView(spinner)
                // The cast gives null when nothing is selected, for example when the choice list
                // is empty.
                readers.add(info to { (spinner.selectedItem as Value?)?.id })
            } else {
                val edit = EditText(requireContext()).apply { setText(info.value.orEmpty()) }
                container.addView(edit)
                // A cleared text box saves "" rather than null.
                readers.add(info to { edit.text.toString() })
            }
        }
        view.findViewById<MooText>(R.id.save_button).apply {
            text = getString("save")
            theme.getStyle("editButton")?.let { setStyle(it) }
            setOnClickListener {
                // copy keeps each field's key, title and editable flag and replaces only value.
                // The request key is "edit".
                viewModel.profileUpdate(readers.map { (info, read) -> info.copy(value = read()) }, Templates.edit.name)
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleHeaderMenu(getString("editProfile"))
        // Shows the backend message, or "profileSaved" when there is none, then goes back to "my
        // profile", which the forced reload has refreshed.
        viewModel.observeProfileUpdate().observe(viewLifecycleOwner, Observer {
            Toast.makeText(context, it?.message ?: getString("profileSaved"), Toast.LENGTH_SHORT).show()
            Navigator.goBack()
        })
        viewModel.observeProfileUpdateError().observe(viewLifecycleOwner, Observer {
            // On failure the screen stays open, so the user can try again.
            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
        })
    }

    companion object {
        const val TAG = "ProfileEditFragment"
    }
}
