/*
 * Fills a spinner with Value entries and shows each entry's description in a themed MooText row.
 * The same row builder serves both the closed spinner and its drop-down, so both look alike.
 */
package com.melralor.profile.template.editprofile.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.widget.MooText
import com.melralor.profile.R
import com.melralor.profile.module.data.Value

/**
 * moods is cast to a MutableList, so passing null makes the constructor throw.
 */
class EditProfileSpinnerAdapter(ctx: Context, moods: List<Value>?, val theme: MooTheme) :
    ArrayAdapter<Value>(ctx, 0, moods as MutableList<Value>) {
    override fun getView(position: Int, recycledView: View?, parent: ViewGroup): View {
        return createView(position, recycledView, parent)
    }

    override fun getDropDownView(position: Int, recycledView: View?, parent: ViewGroup): View {
        return createView(position, recycledView, parent)
    }

    private fun createView(position: Int, recycledView: View?, parent: ViewGroup): View {
        val currentForm = getItem(position)
        // A recycled row is reused as it is and only gets new text and style, so every row must
        // come from profile_edit_spinner_row with a spinner_title MooText.
        val view = recycledView
            ?: LayoutInflater.from(context).inflate(R.layout.profile_edit_spinner_row, parent, false)
        val spinner_title = view.findViewById<View>(R.id.spinner_title) as MooText
        // For a null item the text is left unchanged, so a reused row keeps its old description.
        currentForm?.let{
        spinner_title.text = currentForm.description
        }
        // The spinnerBgView style is applied on every bind, and only if the theme defines it.
        theme.getStyle("spinnerBgView")?.let { spinner_title.setStyle(it) }
        return view
    }


}
