/*
 * Shows a titled dialog listing key/value details. Opening it through the MooFragment constructor
 * stores that screen's viewResources. onSaveInstanceState writes them to the bundle and onCreate
 * reads them back when the dialog is re-created. onCreateView then reads the "title" and "map"
 * arguments and fills the header, the close button and the list, and onResume sizes the window.
 */
package com.melralor.core.ui.components.moreDetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.R
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources

/**
 * Dialog listing key/value details under a title, with a close button. Arguments: "title" (String)
 * and "map" (ArrayList of [MoreInfo]). Texts, images and styles come from [viewResources], those of
 * the screen that opens it, kept in the saved state for a re-created dialog.
 */
class MoreDetailDialogFragment() : DialogFragment() {

    /**
     * Set only by the secondary constructor or restored in onCreate; onCreateView and
     * onSaveInstanceState both read it, so one of those two must have run first.
     */
    private lateinit var viewResources: MooViewResources

    /**
     * The framework re-creates fragments through the no-argument constructor, so this one is only
     * for opening the dialog from a screen.
     */
    constructor(fragment: MooFragment) : this() {
        viewResources = fragment.viewResources
    }

    companion object {
        const val TAG = "MoreDetailDialogFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A re-created dialog has passed through the no-argument constructor, so its resources
        // come back from the bundle, under the key that onSaveInstanceState writes.
        savedInstanceState?.let { viewResources = it.getSerializable("viewResources") as MooViewResources }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("viewResources", viewResources)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.more_detail_dialog_view, container, false)
        @Suppress("UNCHECKED_CAST")
        val list = arguments?.getSerializable("map") as? ArrayList<MoreInfo> ?: arrayListOf()
        val theme = viewResources.theme

        val titleBox = view.findViewById<LinearLayout>(R.id.title_box)
        val title = view.findViewById<MooText>(R.id.detail_box_title)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_list)
        title.text = arguments?.getString("title") ?: ""
        view.findViewById<MooImage>(R.id.close).setImage(viewResources.getImage("close"))
        // The whole close area takes the tap, not only the icon.
        view.findViewById<LinearLayout>(R.id.close_layout).setOnClickListener { dismiss() }
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = MoreDetailAdapter(theme, list)

        theme.getStyle("moreDetail_headerBg")?.backgroundColor?.let { titleBox.setBackgroundColor(it) }
        theme.getStyle("moreDetail_headerTitle")?.let { title.setStyle(it) }
        return view
    }

    override fun onResume() {
        super.onResume()
        // 90% of the current display width, e.g. 972 px on a 1080 px screen.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        dialog?.window?.setBackgroundDrawableResource(R.drawable.corner_radius_dialog)
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
