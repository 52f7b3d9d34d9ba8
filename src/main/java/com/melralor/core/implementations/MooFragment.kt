/*
 * Base class for template-driven screens. onCreate takes the activity's shared view model and
 * looks up this screen's template controller, by the key or id that newInstance stored in the
 * arguments; if the lookup fails it calls killApp on the activity. The controller then drives
 * every resource lookup, each of which strips a role suffix from the module id, and it backs the
 * lazy view resources and theme. onResume sets the side menu from the template config, sends a
 * screen-view analytics event and marks the fragment visible. All header changes go through one
 * shared menu communication object.
 */
package com.melralor.core.implementations

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.menu.MooHeaderMenuComminication
import com.melralor.core.menu.MooSideBarMenuController
import com.melralor.core.theme.MooViewResources
import com.melralor.core.utils.MelralorDate

import java.sql.Timestamp

/**
 * Subclasses may override onBackPressed; this base returns false.
 */
open class MooFragment : Fragment(), MooActivity.OnBackPressed {

    /**
     * Scoped to the host activity through ViewModelProviders, so fragments of the same activity
     * get the same instance.
     */
    lateinit var model: MooViewModel
    /**
     * The JvmName annotations rename the generated accessors so they do not clash with the
     * explicit getTemplateController and setTemplateController below.
     */
    @get:JvmName("templateControllerProp")
    @set:JvmName("templateControllerProp")
    lateinit var templateController: MooTemplateController
    /**
     * Defaults to the shared side-bar instance; every header and menu method below delegates to
     * it.
     */
    var mooMenuCommunication: MooHeaderMenuComminication = MooSideBarMenuController.sideBarMenuComunication
    /**
     * Stays null until onCreate copies conf.showHeader. The non-forced enable and disable calls
     * act only while it is null.
     */
    private var showHeader: Boolean? = null
    /**
     * Read lazily from arguments; the !! throws if the arguments were never set, as newInstance
     * does.
     */
    val templateId: String by lazy { arguments!!.getString("templateId", "") }
    val templateKey: String? by lazy { arguments!!.getString("templateKey", null) }
    /**
     * Built once, on first access, from templateController. Reading it before the controller is
     * assigned throws, and later controller changes are not reflected.
     */
    @get:JvmName("viewResourcesProp")
    val viewResources: MooViewResources by lazy { MooViewResources(templateController.moduleController.moduleId, templateController.id, templateController.key) }
    @get:JvmName("themeProp")
    val theme: MooTheme by lazy { this.viewResources.theme }
    @set:JvmName("screenNameProp")
    var screenName: String? = null
    /**
     * True only between onResume and onPause; setLastUpdate does nothing while it is false.
     */
    var isVisibl = false

    fun getModuleName(): String {
        val roleName = this.templateController.moduleController.session.currentRole.name
        // Role-specific modules carry a "_<role>" suffix; resources are looked up under the base module id
        return if (this.templateController.moduleController.moduleId.contains("_$roleName")) {
            // Only the role suffix is removed, so "news_student" resolves as "news" and
            // "a_b_student" as "a_b".
            val name = this.templateController.moduleController.moduleId.substringBeforeLast("_$roleName")
            MooResources.getMooModuleName(name)
        } else{
            MooResources.getMooModuleName(this.templateController.moduleController.moduleId)
        }
    }

    /**
     * Controller of this fragment's template.
     */
    fun getTemplateController(): MooTemplateController = templateController

    /**
     * Sets the controller of this fragment's template.
     */
    fun setTemplateController(controller: MooTemplateController) {
        templateController = controller
    }

    /**
     * Resources of this fragment's template.
     */
    fun getViewResources(): MooViewResources = viewResources

    /**
     * Theme of this fragment's template.
     */
    fun getTheme(): MooTheme = theme

    /**
     * Sets the screen name of this fragment.
     */
    fun setScreenName(name: String?) {
        screenName = name
    }

    /**
     * Same role-suffix stripping as getModuleName, then looks up the key under the module name and
     * template id.
     */
    fun getString(string: String): String {
        val key = string
        val roleName = this.templateController.moduleController.session.currentRole.name
        return if (this.templateController.moduleController.moduleId.contains("_$roleName")) {
            val name = this.templateController.moduleController.moduleId.substringBeforeLast("_$roleName")
            MooResources.getMooString(name, this.templateController.id, key)
        } else{
            MooResources.getMooString(this.templateController.moduleController.moduleId, this.templateController.id, key)
        }
    }

    /**
     * Same module-name resolution as getString, for image lookups.
     */
    fun getImage(identifier: String): Int {
        val key = identifier
        val roleName = this.templateController.moduleController.session.currentRole.name
        return if (this.templateController.moduleController.moduleId.contains("_$roleName")) {
            val name = this.templateController.moduleController.moduleId.substringBeforeLast("_$roleName")
            MooResources.getMooImage(name, this.templateController.id, key)
        } else
            MooResources.getMooImage(this.templateController.moduleController.moduleId, this.templateController.id, key)
    }

    /**
     * Same module-name resolution as getString, for raw lookups.
     */
    fun getRaw(key: String): Int {
        val roleName = this.templateController.moduleController.session.currentRole.name
        return if (this.templateController.moduleController.moduleId.contains("_$roleName")) {
            val name = this.templateController.moduleController.moduleId.substringBeforeLast("_$roleName")
            MooResources.getMooRaw(name, this.templateController.id, key)
        } else
            MooResources.getMooRaw(this.templateController.moduleController.moduleId, this.templateController.id, key)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both activity!! and the cast require the fragment to be attached to a MooActivity;
        // viewModelClass chooses the model type.
        model = ViewModelProviders.of(activity!!).get((activity as MooActivity).viewModelClass)
        val controller: MooTemplateController?
        try {
            // The key takes precedence over the id. With key "k1" and id "t1", the lookup uses
            // "k1"; "t1" is used only when the key is null.
            controller = model.moduleController.templates[templateKey?: templateId]
        }catch (e: Exception){
            MooLog.e(TAG, "moduleController not initialized.")
            (activity as MooActivity).killApp()
            return
        }

        // Returning here leaves templateController unassigned.
        if(controller == null){
            MooLog.d(TAG, "App is initializing? ${AndroidApplication.isInitializing}")
            (activity as MooActivity).killApp()
            return
        }
        templateController = controller
        showHeader = controller.conf.showHeader
    }

    override fun onResume() {
        super.onResume()
        // Both null and true show the menu; only an explicit false disables it. Passing forced =
        // true bypasses the null check in the private helpers.
        if(showHeader != false){
            enableSideMenu(true)
        }else{
            disableSideMenu(true)
        }

        // Entries are added only when present, so a null conf.screenName leaves SCREEN_NAME out of
        // the event.
        MooAnalytics.sendEvent(MooAnalyticEvent.SCREEN_VIEW, mutableMapOf<String, Any>().also {map ->
            templateController.conf.screenName?.let { map[MooAnalyticsParams.SCREEN_NAME] = it }
            Navigator.currentActivity::class.simpleName?.let { map[MooAnalyticsParams.SCREEN_CLASS] = it }
        })
        isVisibl = true
    }

    override fun onPause() {
        super.onPause()
        isVisibl = false
    }

    fun setSubtitleHeaderMenu(subtitle: String) {
        mooMenuCommunication.setSubtitle(subtitle)
    }

    fun setTitleHeaderMenu(title: String) {
        mooMenuCommunication.setTitle(title)
    }

    fun hideCompanyLogo() {
        mooMenuCommunication.hideCompanyLogo()
    }

    fun showCompanyLogo() {
        mooMenuCommunication.showCompanyLogo()
    }

    fun removeSubtitleHeaderMenu() {
        mooMenuCommunication.removeSubtitle()
    }

    private fun enableSideMenu(forced: Boolean) {
        if(forced || showHeader == null) mooMenuCommunication.enableSideMenu()
    }
    /**
     * Acts only while showHeader is null, so a template that sets showHeader keeps control of the
     * menu.
     */
    fun enableSideMenu() = enableSideMenu(false)

    private fun disableSideMenu(forced: Boolean){
        if(forced || showHeader == null) mooMenuCommunication.disableSideMennu()
    }
    fun disableSideMenu() = disableSideMenu(false)

    fun removeTitle() {
        mooMenuCommunication.removeTitle()
    }

    /**
     * With a null date the subtitle becomes the "lastUpdate" string plus the "never" string.
     * Otherwise it uses MelralorDate's time-ago text for the timestamp's milliseconds.
     */
    fun setLastUpdate(date: Timestamp?) {
        if(!isVisibl) return
        var lastTime = getString("never")
        if(date != null) lastTime = MelralorDate.newInstance().getTimeAgo(date.time)
        setSubtitleHeaderMenu(getString("lastUpdate") + " " + lastTime)
    }

    fun openAppSettings() {
        val setting = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        setting.data = Uri.fromParts("package", context?.packageName, null)
        // Request code 100; the result comes back through this fragment's onActivityResult.
        startActivityForResult(setting, 100)
    }

    override fun onBackPressed() = false

    companion object {
        const val TAG = "MooFragment"

        /**
         * Takes a constructor lambda so the subclass type T is returned. A null templateKey is
         * stored as is, and the lazy templateKey then reads it back as null.
         */
        fun <T: MooFragment> newInstance(fragment: ()->T, templateId: String, templateKey: String? = null): T{
            return fragment().also {
                val b = Bundle()
                b.putString("templateId", templateId)
                b.putString("templateKey", templateKey)
                it.arguments = b
            }
        }
    }
}
