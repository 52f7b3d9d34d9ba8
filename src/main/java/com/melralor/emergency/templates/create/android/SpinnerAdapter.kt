/*
 * Backs a spinner of Campus items. The closed view and each drop-down row both come from one
 * inflated layout that shows the campus name, styled with spinnerBgView when the theme has it.
 */
package com.melralor.emergency.templates.create.android

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.widget.MooText
import com.melralor.emergency.R
import com.melralor.emergency.module.data.Campus

/**
 * Passes 0 as the layout resource because createView inflates its own row layout.
 */
class SpinnerAdapter(context: Context, val viewResources: MooViewResources, items: List<Campus>) : ArrayAdapter<Campus>(context, 0 , items
) {
    override fun getView(position: Int, recycledView: View?, parent: ViewGroup): View {
        return createView(position, recycledView, parent)
    }

    override fun getDropDownView(position: Int, recycledView: View?, parent: ViewGroup): View {
        return createView(position, recycledView, parent)
    }

    private fun createView(position: Int, recycledView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        // Reuses the recycled row when one is given; otherwise it inflates a new one.
        val view =
            recycledView ?: LayoutInflater.from(context).inflate(R.layout.emergency_create_spinner_item, parent, false)
        val name: MooText = view.findViewById(R.id.name)
        name.text = item?.name

        viewResources.theme.getStyle("spinnerBgView")?.run {
            name.setStyle(this)
        }
        return view
    }
}
