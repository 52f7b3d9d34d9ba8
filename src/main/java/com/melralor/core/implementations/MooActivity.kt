/*
 * A base screen that hosts one module. onCreate binds it to a module id taken from the launch
 * intent or, after recreation, from saved state, then gets that module's controller from Router
 * and hands it to a ViewModel. If no id is set yet while the application reports it is
 * initializing, the activity relaunches SplashScreen and exits the process instead of building UI.
 * Create, start and resume steps are forwarded to AndroidApplication, and onResume rebuilds the
 * side menu from the module's localized name. The base context gets a language wrapper and a
 * capped font scale, and fragments get the first chance to handle the back key.
 */
package com.melralor.core.implementations

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.R
import com.melralor.core.databinding.ActivityMainBinding
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.menu.MooSideBarMenuController
import com.melralor.core.menu.ui.MooMenuActivity

open class MooActivity : MooMenuActivity() {

    /**
     * JvmName renames the generated getter so that the explicit getController() below does not
     * clash on the JVM. It is set only in onCreate when a module id is found.
     */
    @get:JvmName("controllerProp")
    lateinit var controller: MooModuleController
    @get:JvmName("moduleIdProp")
    lateinit var moduleId: String
    /**
     * Obtained through ViewModelProviders, so it is scoped to this activity and outlives
     * configuration changes. Only onCreate assigns it.
     */
    lateinit var viewModel: MooViewModel
        private set

    /**
     * Bundle keys written by onSaveInstanceState; onCreate reads MODULE_ID back.
     */
    val ALREADY_INSTANTIATED = "ALREADY_INSTANTIATED"
    val MODULE_ID = "moduleId"

    /**
     * Subclasses override this to get their own ViewModel type from the provider.
     */
    open val viewModelClass = MooViewModel::class.java

    var fragmentContainer = R.id.content_main

    override fun onCreate(savedInstanceState: Bundle?) {

        // check if we need to recover from a killed app
        if (!this::moduleId.isInitialized) {
            val terminating = wasAppKilled()
            // The early return skips super.onCreate and relies on killApp having already ended the
            // process.
            if (terminating) return
        }
        super.onCreate(savedInstanceState)

        // The layout, app background and locked drawer are skipped only when the id is exactly
        // "splashScreen".
        if (!this::moduleId.isInitialized || !(moduleId == "splashScreen")) {

            binding = ActivityMainBinding.inflate(layoutInflater)

            setContentView(binding.root)

            // changing background for the whole app
            val bg = MooTheme().getStyle("background")
            // The colour is applied only when the theme defines a background style that has one.
            bg?.backgroundColor?.let {
                binding.contentMain.setBackgroundColor(it)
            }

            disableSideMennuByDefault()

        }

        // It is set again in onResume, so Navigator holds whichever of these activities was
        // created or resumed last.
        Navigator.setActivity(this)

        // module id passed in the launching intent
        if (intent.hasExtra("moduleId")) {
            val moduleId = intent.getStringExtra("moduleId")
                ?: throw MooException("No moduleId parameter")
            this.moduleId = moduleId
            MooLog.d(TAG, "onCreate ($moduleId)")
            // If Router.getInstance returns null for this id, the !! raises a NullPointerException
            // here.
            controller = Router.getInstance(moduleId)!!
            viewModel = ViewModelProviders.of(this).get(viewModelClass)
            viewModel.setModuleController(controller)
        } else if (savedInstanceState != null && savedInstanceState.containsKey(MODULE_ID)) {
            moduleId = savedInstanceState.getString(MODULE_ID)!!
            MooLog.d(TAG, "onCreate ($moduleId)")
            controller = Router.getInstance(moduleId)!!
            viewModel = ViewModelProviders.of(this).get(viewModelClass)
            viewModel.setModuleController(controller)
        }

        // This runs even when neither source gave an id, so listeners can receive an activity
        // whose controller is not set.
        dispatchActivityCreated(savedInstanceState)
        checkOrientation(this)
    }

    /**
     * Controller of the module this activity shows.
     */
    fun getController(): MooModuleController = controller

    /**
     * Id of the module this activity shows.
     */
    fun getModuleId(): String = moduleId

    fun disableSideMennuByDefault() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // LOCKED_CLOSED keeps the drawer shut and ignores swipe gestures.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    private fun checkOrientation(context: Context) {

        // It does nothing until onCreate has found a module.
        if (!(this::controller.isInitialized)) return

        val res = context.resources
        if (res.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only landscape changes the menu here; portrait does not re-enable it.
            MooSideBarMenuController.disableSideMennu()
        }

    }

    override fun onResume() {
        super.onResume()
        MooLog.d(TAG, "onResume")
        if (this::moduleId.isInitialized)
            MooLog.d(TAG, "onResume ($moduleId)")
        Navigator.setActivity(this)

        // initSideMenu takes getModuleName(), which reads controller.session, hence the guard.
        if (this::controller.isInitialized) {
            this.initSideMenu(getModuleName())
        }
        checkOrientation(this)

        dispatchActivityResumed()
    }


    override fun onStart() {
        super.onStart()
        MooLog.d(TAG, "onStart")
        dispatchActivityStarted()
    }

    /**
     * Logs the data and action of a new intent
     *
     * @param intent
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val action = intent?.getAction()
        val data = intent?.getData()
        MooLog.d(TAG, "data: $data, action: $action")
    }

    override fun attachBaseContext( newBase : Context?) {

        // If fontScale is > 1.2 adjust it to limit the measure (if amount > 1.2).
        val configuration = newBase?.resources?.configuration
        // This mutates newBase's own Configuration in place before the language context is built
        // from it.
        adjustFontScale(configuration)

        // A null newBase passes null on to super.
        val baseContext = newBase?.let {
            MooLanguageHelper.getLanguageConfigurationContext(it)
        }

        super.attachBaseContext(baseContext)
    }

    override fun applyOverrideConfiguration( overrideConfiguration : Configuration?) {

        // On API 21 through 25 the call is dropped, so the override configuration has no effect
        // there.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT  && Build.VERSION_CODES.N_MR1 >= Build.VERSION.SDK_INT) {
            // the override configuration is ignored on API 21-25
        } else {
            super.applyOverrideConfiguration(overrideConfiguration)
        }
    }

    /**
     * For example, fontScale 1.5 becomes 1.2 and the method returns true; 1.2 or less, or a null
     * configuration, returns false and changes nothing.
     */
    fun adjustFontScale(configuration: Configuration?) : Boolean {
        configuration?.let {
            if (configuration.fontScale > 1.2f) {
                MooLog.d(TAG, "Current fontScale requested: ${it.fontScale}")
                it.fontScale = 1.2f
                return true
            }
        }
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {

        outState.putBoolean(ALREADY_INSTANTIATED, true)
        // moduleId is saved only when initialized; onCreate reads this key back when the intent has no
        // moduleId extra.
        if (this::moduleId.isInitialized)
            // Without this key, a recreated activity launched without the extra would end up with
            // no controller or ViewModel.
            outState.putString(MODULE_ID, moduleId)
        super.onSaveInstanceState(outState)
    }

    fun setLandscapeOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    fun wasAppKilled(): Boolean {
        MooLog.d(TAG, "App is initializing? ${AndroidApplication.isInitializing()}")
        // When this is true, killApp exits the process, so the true result matters only if the
        // exit does not happen.
        return if (AndroidApplication.isInitializing()){
            killApp()
            true
        } else {
            false
        }
    }

    fun killApp(appData: Uri? = null) {
        MooLog.d(TAG, "Killing app")
        val intent = Intent(this, SplashScreen::class.java)
            .addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = appData
        // CLEAR_TOP and finish() drop this activity before exit(0). appData travels as the
        // SplashScreen intent's data.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
        Runtime.getRuntime().exit(0)
    }

    fun dispatchActivityCreated(savedInstanceState: Bundle?) {
        (application as AndroidApplication).dispatchActivityCreated(this, savedInstanceState)
    }

    // Localized module title; a role suffix in the module id is stripped first
    fun getModuleName(): String {
        // Example: role "student" and id "grades_student" give key "grades"; only the role
        // suffix is removed, so "a_b_student" gives "a_b".
        var module = controller.session.currentRole.name
        var name: String
        // contains matches the suffix anywhere in the id, while substringBeforeLast cuts at its
        // last occurrence.
        if(controller.moduleId.contains("_"+module)){
            name = controller.moduleId.substringBeforeLast("_"+module)
            name += ""
            name = MooResources.getMooModuleName(name)
        }
        else{
            // This branch uses the activity's moduleId, while the one above uses
            // controller.moduleId.
            name = moduleId+""
            name = MooResources.getMooModuleName(name)
        }
        MooLog.d(TAG,"$name")
        return name
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }


    /**
     * Each dispatch casts application, so it throws ClassCastException if the app class is not
     * AndroidApplication.
     */
    fun dispatchActivityStarted() {
        (application as AndroidApplication).dispatchActivityStarted(this)
    }

    fun dispatchActivityResumed() {
        (application as AndroidApplication).dispatchActivityResumed(this)
    }

    fun dispatchActivityPaused() {
        (application as AndroidApplication).dispatchActivityPaused(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if(keyCode == KeyEvent.KEYCODE_BACK) {
            // A false result from notifyOnBackPressed means a fragment consumed the key, so false
            // is returned and the default back handling is skipped.
            if(notifyOnBackPressed()) {
                if (isLastBackBeforeExit()) {
                    MooLog.d(TAG, "Last back before move to background")
                    // On the root screen with an empty fragment back stack, the app is restarted
                    // before the default back handling runs.
                    AndroidApplication.applicationContext().restartApp()
                }
                super.onKeyDown(keyCode, event)
            } else {
                false
            }
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun notifyOnBackPressed(): Boolean {
        // The loop stops at the first OnBackPressed fragment that returns true, so later fragments
        // are not asked.
        supportFragmentManager.fragments.forEach { fragment ->
            if(fragment != null && (fragment is OnBackPressed) && fragment.onBackPressed()) {
                return false
            }
        }
        return true
    }

    private fun isLastBackBeforeExit(): Boolean {
        // True only for the task's root activity when no fragment transactions are on the back
        // stack.
        return isTaskRoot && supportFragmentManager.backStackEntryCount == 0
    }

    /**
     * Fragments implement this and return true when they have handled the back key themselves.
     */
    interface OnBackPressed {
        fun onBackPressed(): Boolean
    }

    companion object {
        const val TAG = "MooActivity"
    }
}
