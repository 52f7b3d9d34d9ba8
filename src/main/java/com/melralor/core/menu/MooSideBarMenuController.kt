/*
 * Sets up and toggles the header and the END-side drawer of the shown activity. initSideMenu works
 * on the activity it is given: header background, title, logo, menu button, then one inflated item
 * per module in the current configuration's menu. The interface methods instead look up views in
 * Navigator's current activity on each call, so they do nothing when there is no activity or the
 * view id is missing. No state is held here between calls beyond the listeners set on views.
 */
package com.melralor.core.menu

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.melralor.core.R
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.menu.ui.MooMenuActivity

/**
 * Drives the header and the side menu (END drawer) of the current activity's main layout.
 * The menu lists the current configuration's "menu" modules; an item opens the module's
 * "show" event.
 */
object MooSideBarMenuController : MooHeaderMenuComminication {

    const val TAG = "MooSideBarMenuController"

    /**
     * The header as screens see it.
     */
    val sideBarMenuComunication: MooHeaderMenuComminication
        get() = this

    /**
     * Sets up the header of [activity] with the title [moduleName] and fills its side menu.
     */
    fun initSideMenu(activity: MooMenuActivity, moduleName: String) {
        // Without a drawer layout nothing is set up, not even the title.
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout) ?: return
        // With no module or template, only the plain global style names are looked up.
        val theme = MooTheme()
        theme.getStyle("navigationHeader_bgView")?.backgroundColor?.let {
            activity.findViewById<View>(R.id.header)?.setBackgroundColor(it)
        }
        // These go through view(), so they reach the given activity only when it is also
        // Navigator's current one.
        setTitle(moduleName)
        showCompanyLogo()
        activity.findViewById<MooImage>(R.id.menu_button)?.apply {
            setImage(MooResources.getImage("menu"))
            setOnClickListener { drawer.openDrawer(GravityCompat.END) }
        }
        // removeAllViews keeps a repeated call from listing each module twice.
        val list = activity.findViewById<LinearLayout>(R.id.side_menu_list) ?: return
        list.removeAllViews()
        // A null configuration or menu leaves the list empty.
        ConfigurationManager.currentConfiguration()?.menu?.forEach { moduleId ->
            val item = LayoutInflater.from(activity).inflate(R.layout.side_menu_item, list, false) as MooText
            theme.getStyle("sideMenuItem")?.let { item.setStyle(it) }
            item.text = MooResources.getMooModuleName(moduleId)
            item.setOnClickListener {
                // The drawer closes before the module's event is triggered.
                drawer.closeDrawer(GravityCompat.END)
                Router.triggerEvent(MooEvent(moduleId), null)
            }
            list.addView(item)
        }
    }

    override fun enableSideMenu() {
        view<DrawerLayout>(R.id.drawer_layout)?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        view<View>(R.id.menu_button)?.visibility = View.VISIBLE
    }

    override fun disableSideMennu() {
        // LOCKED_CLOSED also closes an open drawer; INVISIBLE keeps the button's space so the
        // header does not shift.
        view<DrawerLayout>(R.id.drawer_layout)?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        view<View>(R.id.menu_button)?.visibility = View.INVISIBLE
    }

    override fun setTitle(title: String) {
        view<MooText>(R.id.header_title)?.apply {
            text = title
            visibility = View.VISIBLE
        }
    }

    override fun setSubtitle(subtitle: String) {
        view<MooText>(R.id.header_subtitle)?.apply {
            text = subtitle
            visibility = View.VISIBLE
        }
    }

    override fun removeSubtitle() {
        // GONE, unlike INVISIBLE, frees the space the view took.
        view<View>(R.id.header_subtitle)?.visibility = View.GONE
    }

    override fun removeTitle() {
        view<View>(R.id.header_title)?.visibility = View.GONE
    }

    override fun hideCompanyLogo() {
        view<View>(R.id.company_logo)?.visibility = View.GONE
    }

    override fun showCompanyLogo() {
        view<MooImage>(R.id.company_logo)?.apply {
            // The logo image is set again on each call.
            setImage(MooResources.getImage("dashlogo"))
            visibility = View.VISIBLE
        }
    }

    /**
     * The view [id] of the current activity, or null when there is none.
     */
    private fun <T : View> view(id: Int): T? =
        if (Navigator.hasActivity) Navigator.getCurrentActivity().findViewById<T>(id) else null
}
