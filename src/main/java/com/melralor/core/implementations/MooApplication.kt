/*
 * Boots the application singleton in two ways. The soft path runs synchronously and the full path
 * is reached from loadConfiguration. Both set up analytics, language, the session manager and the
 * notification plugin, then notify plugins and emit onCreate. loadConfiguration holds a mutex,
 * restores themes and loads configuration. It then runs full initialization or shows a dialog
 * whose retry calls initialize again. start emits onStart, starts the Router and notifies plugins,
 * so it must follow initialization.
 */
package com.melralor.core.implementations

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.publicinterfaces.MooAppListener
import com.melralor.core.publicinterfaces.MooSessionManager
import com.melralor.core.settings.Settings
import com.melralor.core.utils.capitalizeWords
import com.melralor.core.publicinterfaces.MooApplication as MooApplicationInterface

import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object MooApplication : MooApplicationInterface {

    const val TAG = "MooApplication"
    /**
     * Serializes loadConfiguration calls so that theme restoring and component initialization
     * never interleave.
     */
    private val configurationLock = Mutex()

    /**
     * Set to BOOTING by initialize and to COMPLETED only at the end of componentsInitialization;
     * the soft path tracks its state on AndroidApplication.softInitializing instead.
     */
    var appState: BootState = BootState.NONE
    /**
     * Cleared before each initialization and refilled with at most one plugin, so repeated boots
     * do not duplicate listeners.
     */
    private val pluginList = mutableListOf<MooAppListener>().toMutableList()
    /**
     * Reading this before either initialization path assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sessionManager: MooSessionManager
    /**
     * Maps a context type to the module id registered last for it.
     */
    val contextMap = mutableMapOf<String, String>()

    /**
     * softInitializing is marked COMPLETED inside componentsSoftInitialization and then set again
     * here.
     */
    fun softInitialize(configPath: String, context: Context) {
        AndroidApplication.softInitializing = BootState.BOOTING
        MooLog.d(TAG, "App soft-initializing...")

        componentsSoftInitialization()

        AndroidApplication.softInitializing = BootState.COMPLETED
    }

    override fun initialize() {
        MooLog.d(TAG, "App booting")
        appState = BootState.BOOTING

        // Boot runs asynchronously, so initialize returns while appState is still BOOTING.
        mainScope.launch {
            bootApplication()
        }
    }

    override fun start() {
        // The initializing flag is cleared before onStart is broadcast and before plugins are
        // notified.
        AndroidApplication.isInitializing = false
        SystemEvents.appEventProcessor.onNext(AppEvent.onStart)
        Router.start()
        dispatchMooAppStarted()
    }

    fun componentsSoftInitialization() {
        initAnalytics(AndroidApplication.applicationContext())
        initLanguage()

        // The base manager is published first; if a session module is configured,
        // Router.startLogin's result replaces it and is published again before initialize runs on
        // it.
        sessionManager = SessionManager()
        ConfigurationManager.session = sessionManager

        ConfigurationManager.sessionModule()?.let { mModule ->
            sessionManager = Router.startLogin(mModule, sessionManager)
        }
        ConfigurationManager.session = sessionManager
        sessionManager.initialize()

        pluginList.clear()
        // A plugin is added only when a notification module is configured and Router.startPlugin
        // returns a controller.
        ConfigurationManager.notificationModule()?.let {
            val pluginController = Router.startPlugin(it)
            pluginController?.let { controller ->
                pluginList.add(controller.plugin)
            }
        }

        // Plugins receive onCreate before the system onCreate event is emitted.
        dispatchMooAppCreated()
        SystemEvents.appEventProcessor.onNext(AppEvent.onCreate)

        AndroidApplication.softInitializing = BootState.COMPLETED
    }

    private fun componentsInitialization(start: Boolean = true) {
        initAnalytics(AndroidApplication.applicationContext())
        initLanguage()

        sessionManager = SessionManager()
        ConfigurationManager.sessionModule()?.let { mModule ->
            sessionManager = Router.startLogin(mModule, sessionManager)
        }
        ConfigurationManager.session = sessionManager
        sessionManager.initialize()

        pluginList.clear()
        ConfigurationManager.notificationModule()?.let {
            val pluginController = Router.startPlugin(it)
            pluginController?.let { controller ->
                pluginList.add(controller.plugin)
            }
        }

        // Every module key in the loaded configuration gets an instance fetched or created and
        // initialized; keys with no instance are skipped.
        ConfigurationManager.appConfig.modules.forEach { (key, _) ->
            Router.getOrCreateInstance(key)?.init()
        }

        dispatchMooAppCreated()
        SystemEvents.appEventProcessor.onNext(AppEvent.onCreate)

        appState = BootState.COMPLETED

        // Sends the display density as a double, for example 2.0 on a screen with 2 pixels per dp.
        MooAnalytics.sendEvent(
            MooAnalyticEvent.DEVICE_INFO,
            mutableMapOf(
                MooAnalyticsParams.DISPLAY_SCALE to AndroidApplication.applicationContext().resources.displayMetrics.density.toDouble()
            )
        )


        // Leave the splash screen shortly after the settings check succeeds
        mainScope.launch {
            if (Settings.checkStatus()) {
                // The app starts only when start is true and the current activity is the
                // splashScreen module. The 100 ms pause runs on a separate thread, so start is
                // called off the main thread.
                if (start && Navigator.getCurrentActivity().getModuleId() == "splashScreen") {
                    Thread {
                        Thread.sleep(100L)
                        MooApplication.start()
                    }.start()
                }
            }
        }
    }

    private fun initLanguage() {
        MooLanguageHelper.initConfig()
    }

    private fun initAnalytics(context: Context) {
        // When no analytics settings are configured, MooAnalytics.analytics keeps whatever value
        // it had.
        if (ConfigurationManager.analytics != null) {
            MooAnalytics.analytics = Factory().getFirebase(context, ConfigurationManager.analytics!!)
        }
    }

    private fun dispatchMooAppCreated() {
        pluginList.forEach { listener ->
            listener.onCreate()
        }
    }

    private fun dispatchMooAppStarted() {
        pluginList.forEach { listener ->
            listener.onStart()
        }
    }

    /**
     * Handling is queued on mainScope, so this returns before the link is processed.
     */
    fun deepLink(uriString: String) {
        mainScope.launch {
            handleDeepLink(uriString)
        }
    }

    fun notifyExtras(extras: Bundle?) {
        mainScope.launch {
            handleExtras(extras)
        }
    }

    private fun getDeviceConfig(fileName: String) {


    }

    internal fun getContext(type: String): String? {
        return contextMap[type]
    }

    /**
     * Registering the same type again overwrites the earlier module id.
     */
    internal fun registerContext(moduleId: String, type: String) {
        contextMap[type] = moduleId
    }

    suspend fun loadConfiguration(startOnLoad: Boolean = false) {
        configurationLock.withLock {
            // Themes are restored on every call, including calls whose configuration then fails to
            // load.
            ThemeFiles().restoreThemes()

            try {
                // A false result shows the default error; an exception's message is passed to the
                // dialog as a resource key.
                if (ConfigurationManager.loadConfiguration()) {
                    componentsInitialization(startOnLoad)
                } else {
                    MooLog.i(TAG, "Can't load configuration...")
                    showAlertDialog()

                }
            } catch (e: java.lang.Exception) {
                MooLog.e(TAG, "Application could not start.", e)
                showAlertDialog(e.message)
            }
        }
    }



    /**
     * message is looked up as a string resource key, and the capitalized MOBILE_SERVICE value
     * fills the format placeholder. A null message or an unknown key falls back to the
     * defaultError string.
     */
    fun showAlertDialog(message: String? = null) {
        var alertMessage: String?

        if (message != null) {
            alertMessage = MooResources.getStringOrNull(message)
            if (alertMessage != null){
                alertMessage = String.format(alertMessage, BuildConfig.MOBILE_SERVICE?.capitalizeWords())

                if(alertMessage == null){
                    alertMessage = MooResources.getStringOrNull("defaultError")
                }
            }
            else{
                alertMessage = MooResources.getStringOrNull("defaultError")

            }
        } else {
            alertMessage = MooResources.getStringOrNull("defaultError")
        }

        // No dialog is shown while the current activity is finishing.
        if (!Navigator.getCurrentActivity().isFinishing) {
            Navigator.getCurrentActivity().let { activity ->
                with(
                    AlertDialog.Builder(
                        activity
                    )
                ) {
                    setMessage(alertMessage)
                    // Try again reruns initialize, and Close finishes the activity.
                    setPositiveButton(
                        MooResources.getStringOrNull("tryAgain")
                    ) { _, _ ->
                        initialize()
                    }
                    setNegativeButton(
                        MooResources.getStringOrNull("close")
                    ) { _, _ ->
                        activity.finish()
                    }
                    // The dialog cannot be dismissed, so the user must pick one of its two
                    // buttons.
                    setCancelable(false)
                    create().show()
                }
            }
        }

    }

}
