package com.melralor.core.implementations

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Process

/**
 * The Application class: keeps the instance, the boot flags and the listeners that wait for a
 * module's activity to be created.
 */
open class AndroidApplication : Application() {

    /**
     * Listeners registered by navigation, per module id, run once the module's activity is created.
     */
    private val activityListeners = mutableMapOf<String, MooActivityListener>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        isInitializing = true
        softInitializing = BootState.NONE
        MooApplication.appState = BootState.NONE
    }

    //region Activity listeners
    /**
     * Runs [listener] when the activity of [moduleId] is created (once, then it is dropped).
     */
    fun registerActivityListener(moduleId: String, listener: MooActivityListener) {
        activityListeners[moduleId] = listener
    }

    /**
     * Called by [MooActivity.onCreate]: runs the listener waiting for the activity's module.
     */
    fun dispatchActivityCreated(activity: MooActivity, savedInstanceState: Bundle?) {
        val moduleId = activity.moduleIdOrNull() ?: return
        activityListeners.remove(moduleId)?.onCreated()
    }

    /** Called by [MooActivity.onStart]. */
    fun dispatchActivityStarted(activity: MooActivity) {
        MooLog.d(TAG, "Started ${activity.moduleIdOrNull()}")
    }

    /** Called by [MooActivity.onResume]. */
    fun dispatchActivityResumed(activity: MooActivity) {
        MooLog.d(TAG, "Resumed ${activity.moduleIdOrNull()}")
    }

    /** Called by MooActivity when paused. */
    fun dispatchActivityPaused(activity: MooActivity) {
        MooLog.d(TAG, "Paused ${activity.moduleIdOrNull()}")
    }

    private fun MooActivity.moduleIdOrNull(): String? =
        try { moduleId } catch (e: UninitializedPropertyAccessException) { null }
    //endregion

    /**
     * Starts the app again from the splash screen in a new task and ends this process.
     */
    fun restartApp() {
        MooLog.d(TAG, "Restarting app")
        startActivity(
            Intent(this, SplashScreen::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        Process.killProcess(Process.myPid())
    }

    companion object {
        const val TAG = "AndroidApplication"

        private lateinit var instance: AndroidApplication

        /**
         * True from the process start until [MooApplication.start]; an activity created meanwhile
         * (other than the splash screen) restarts the app.
         */
        @Volatile
        @get:JvmName("isInitializingProp")
        @set:JvmName("setInitializingProp")
        var isInitializing: Boolean = false

        /**
         * State of [MooApplication.softInitialize].
         */
        @Volatile
        var softInitializing: BootState = BootState.NONE

        /**
         * The running application.
         */
        fun applicationContext(): AndroidApplication = instance

        /**
         * Same as [isInitializing].
         */
        fun isInitializing(): Boolean = isInitializing
    }
}
