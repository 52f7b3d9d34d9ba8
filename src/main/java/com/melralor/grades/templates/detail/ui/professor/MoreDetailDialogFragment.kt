/*
 * Shows a dialog with a titled list of MoreInfo entries taken from the fragment arguments and
 * rendered by a MoreDetailAdapter, plus a close control that dismisses it. onCreateView reads the
 * arguments, builds the list and header, and applies theme styles; onResume then sizes the window.
 * All theme data comes from a MooViewResources passed in the arguments under "viewResources".
 */
package com.melralor.grades.templates.detail.ui.professor

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.R
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.moreDetail.MoreDetailAdapter

import java.util.ArrayList

/**
 * Dialog Fragment  Which opens on clicking more option.
 * This class will contain the corresponding view as well as adapter for constructing the model details
 * using dialog fragment.
 */
class MoreDetailDialogFragment : DialogFragment() {
    /**
     * Read and cast from the arguments on every access rather than cached; if the key is missing,
     * casting null to the non-null type throws.
     */
    val viewResources get() = arguments?.getSerializable("viewResources") as MooViewResources
    // Entries shown in the dialog.
    private lateinit var list: ArrayList<MoreInfo>
    /**
     * Like list, this is lateinit: without the "title" argument it stays unset, and onCreateView
     * throws when it reads it.
     */
    private lateinit var title : String
    private lateinit var title_box: LinearLayout
    private lateinit var detailBoxTitle: MooText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.more_detail_dialog_view, container, false)
        // Below Android M the window background is made transparent and the title bar is dropped;
        // requestFeature only takes effect before the dialog's content view is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

        // A key that is absent is simply skipped here, but its lateinit field then fails when the
        // adapter or title text reads it further down.
        arguments?.let {
            if(it.containsKey("map")) list = it.get("map") as ArrayList<MoreInfo>
            if(it.containsKey("title")) title = it.get("title") as String
        }

        val cross = view.findViewById<LinearLayout>(R.id.close_layout)
        val crossImage = view.findViewById<MooImage>(R.id.close)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_list)
        val moreDetailAdapter = MoreDetailAdapter(theme = viewResources.theme,list)
        detailBoxTitle = view.findViewById(R.id.detail_box_title)
        title_box = view.findViewById(R.id.title_box)

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        crossImage.setImage(this.viewResources.getImage("close"))
        detailBoxTitle.text = title
        recyclerView.adapter = moreDetailAdapter

        // The listener sits on the close layout, not on the icon image itself.
        cross.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })

        applyTheme()
        return view
    }

    /**
     * Only the header style's background colour is used; title_box keeps its layout colour when
     * the style or its colour is absent.
     */
    private fun applyTheme() {
        val theme = viewResources.theme
        val headerStyle = theme.getStyle("moreDetail_headerBg")
        if(headerStyle != null) {
            val bgColor = headerStyle.backgroundColor
            if(bgColor != null)
            title_box.setBackgroundColor(bgColor)
        }
        val titleStyle = theme.getStyle("moreDetail_headerTitle")
        if(titleStyle != null) detailBoxTitle.setStyle(titleStyle)
    }

    /**
     * Sizing happens in onResume, once the dialog window exists, and repeats on every resume.
     * Width is 90% of the screen, so a 1080 px wide display gives 972 px; height wraps the
     * content, and the rounded-corner drawable replaces the background.
     */
    override fun onResume() {
        super.onResume()
        val windowWidth = (resources.displayMetrics.widthPixels * 0.90).toInt()
        dialog?.window?.setBackgroundDrawableResource(R.drawable.corner_radius_dialog)
        dialog?.window?.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
