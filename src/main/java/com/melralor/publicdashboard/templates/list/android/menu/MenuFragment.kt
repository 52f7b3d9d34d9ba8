/*
 * Shows a menu screen with a logo, an access button and a toolbar, and tells a listener when the
 * button is pressed. onCreateView inflates the layout, looks up the template controller named by
 * the "templateId" argument and keeps the three views; onViewCreated then fills them with images
 * and text from MooResources and styles them from MooTheme. The click handler reads the listener
 * set through setNavigateToModuleListener only when a click happens, so the listener can be set
 * before or after the view exists.
 */
package com.melralor.publicdashboard.templates.list.android.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooText
import com.melralor.publicdashboard.R
import com.melralor.core.implementations.MooTemplateController

class MenuFragment : Fragment() {

    /**
     * Stays null when the arguments carry no "templateId".
     */
    private var templateController: MooTemplateController? = null

    private var logoCompany: MooImage? = null
    private var loginButton: MooText? = null
    private var toolbar: Toolbar? = null
    private val theme = MooTheme()
    /**
     * Null until setNavigateToModuleListener is called; clicks before then do nothing.
     */
    private var navigateToModule: NavigateToModule? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.publicdash_menu_fragment, container, false)

        arguments?.getString("templateId")?.also {
            // Needs a host MooActivity with a non-null controller, because the !! throws
            // otherwise; a missing key in templates just yields null.
            templateController = (activity as? MooActivity)?.controller!!.templates[it]
        }

        logoCompany = view.findViewById(R.id.logo)
        loginButton = view.findViewById(R.id.access_button)
        toolbar = view.findViewById(R.id.toolbar)

        return view
    }

    /**
     * Runs after onCreateView, so the views found there are already bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val logoImage = MooResources.getImage("dashlogo")

        logoCompany?.setImage(logoImage)

        loginButton?.text = MooResources.getMooString("access")

        loginButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                navigateToModule?.clickOnLogin()
            }

        })

        applyTheme()
    }

    private fun applyTheme() {

        val accessButton = theme.getStyle("publicdashboard_list_accessButton")

        // Without this style the button keeps its layout look.
        accessButton?.let { loginButton?.setStyle(it) }

        val headerBg = theme.getStyle("navigationHeader_bgView")

        // Color is applied only when the header style and its backgroundColor both exist; the
        // value is converted to an Android Int color.
        headerBg?.backgroundColor?.toInt()?.let {
            toolbar?.setBackgroundColor(it)
        }
    }

    fun setNavigateToModuleListener(navigateToModule: NavigateToModule) {
        this.navigateToModule = navigateToModule
    }

    interface NavigateToModule {
        fun clickOnLogin()
    }
}
