package com.melralor.core.implementations

import android.content.Intent
import androidx.fragment.app.FragmentManager

/**
 * Moves between screens: module activities and the template fragments pushed into their
 * fragment container.
 */
object Navigator {

    const val TAG = "Navigator"

    /**
     * The activity on screen (set by [MooActivity] when created and resumed).
     */
    @get:JvmName("currentActivityProp")
    lateinit var currentActivity: MooActivity
        private set

    /**
     * The activity on screen.
     */
    fun getCurrentActivity(): MooActivity = currentActivity

    /**
     * True once an activity has been set.
     */
    internal val hasActivity: Boolean get() = this::currentActivity.isInitialized

    /**
     * Makes [activity] the current activity.
     */
    fun setActivity(activity: MooActivity) {
        currentActivity = activity
    }

    //region Fragments
    /**
     * Shows [fragment] in the current activity's container. The first fragment of an activity is
     * its root; later ones go on the back stack under their template key or id.
     */
    fun push(fragment: MooFragment) {
        val activity = currentActivity
        val manager = activity.supportFragmentManager
        val tag = fragment.arguments?.let { it.getString("templateKey") ?: it.getString("templateId") }
        val transaction = manager.beginTransaction().replace(activity.fragmentContainer, fragment, tag)
        if (manager.findFragmentById(activity.fragmentContainer) != null) {
            transaction.addToBackStack(tag)
        }
        transaction.commit()
    }

    /**
     * Pops the top fragment (or, given [templateId], every fragment down to and including that
     * template's entry), then pushes [fragment].
     */
    fun pushAndPop(fragment: MooFragment, templateId: String? = null) {
        val manager = currentActivity.supportFragmentManager
        if (templateId != null) {
            manager.popBackStackImmediate(templateId, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            manager.popBackStackImmediate()
        }
        push(fragment)
    }

    /**
     * Pops the top fragment, or finishes the activity when it shows its root fragment only.
     */
    fun pop() {
        val activity = currentActivity
        if (activity.supportFragmentManager.backStackEntryCount > 0) {
            activity.supportFragmentManager.popBackStack()
        } else {
            activity.finish()
        }
    }

    /**
     * Pops exactly one fragment from the back stack.
     */
    fun popSingleFragment() {
        currentActivity.supportFragmentManager.popBackStack()
    }

    /**
     * Same as the back button.
     */
    fun goBack() {
        currentActivity.onBackPressed()
    }
    //endregion

    //region Activities
    /**
     * True when the activity on screen is not [moduleId]'s, so the module must start its own.
     */
    fun requiresModuleStartActivity(moduleId: String): Boolean =
        !hasActivity || currentActivity.moduleId != moduleId

    /**
     * Starts [activityClass] (MooActivity if null) for [moduleId]; [listener] runs once it is
     * created. The splash screen is finished when left. [animated] false starts it without
     * transition animation.
     */
    fun navigateWithActivity(
        activityClass: Class<out MooActivity>?,
        moduleId: String,
        listener: MooActivityListener? = null,
        animated: Boolean = true
    ) {
        val activity = currentActivity
        MooLog.d(TAG, "navigateWithActivity ($moduleId)")
        listener?.let { AndroidApplication.applicationContext().registerActivityListener(moduleId, it) }
        activity.startActivity(
            Intent(activity, activityClass ?: MooActivity::class.java).putExtra("moduleId", moduleId)
        )
        if (!animated) activity.overridePendingTransition(0, 0)
        if (activity.moduleId == SplashScreen.SPLASH_ID) activity.finish()
    }

    /**
     * Same as the four-parameter form, with the module named [module].
     */
    @JvmName("navigateWithActivityByModule")
    fun navigateWithActivity(
        activityClass: Class<out MooActivity>?,
        module: String,
        listener: MooActivityListener?
    ) = navigateWithActivity(activityClass, module, listener, true)
    //endregion
}
