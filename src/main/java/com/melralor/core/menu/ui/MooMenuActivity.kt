/*
 * Base activity that shows status messages in a subheader and hands side-menu calls to
 * MooSideBarMenuController. While resumed, it subscribes to StatusManager's message stream on the
 * main thread. Each message is filtered by module, styled, written to the label, then shown or
 * hidden with a transition. Subclasses must assign binding before the first message arrives.
 */
package com.melralor.core.menu.ui

import android.os.Bundle
import android.transition.AutoTransition
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import com.melralor.core.databinding.ActivityMainBinding
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.menu.MooSideBarMenuController
import com.melralor.core.network.ConnectivityHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Base activity with a status subheader and side menu support.
 */
open class MooMenuActivity : AppCompatActivity() {

    protected lateinit var binding: ActivityMainBinding

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Replaced on each onResume and disposed in onPause, so messages reach the activity only
     * between resume and pause.
     */
    var statusListener: Disposable? = null

    override fun onResume() {
        super.onResume()
        statusListener =
                StatusManager
                        .messageObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { showMessage(it.string, it.style, it.from) },
                                { onError(it) }
                        )
        StatusManager.start()
    }

    override fun onPause() {
        super.onPause()
        statusListener?.dispose()
    }

    private fun onError(it: Throwable) {

    }

    //endregion

    //region Status Handling

    private fun showMessage(message: String?, style: MooStyle? , moduleId: String?) {
        // Only MooActivity subclasses filter: a message from module "a" is dropped where moduleId
        // is "b", while a null sender reaches every activity.
        if (this is MooActivity) {
            // messages addressed to another module are ignored
            if (moduleId != null && moduleId != this.moduleId) return
        }

        // A null style keeps the current style, but the text is always replaced.
        style?.let {binding.subheaderLabel.setStyle(it)  }
        binding.subheaderLabel.setText(message)
        // When offline, the subheader is always shown and StatusManager is told the network is
        // down; when online, a null message hides it.
        if (ConnectivityHelper.isConnected()){
            if (message != null) show() else hide()
        } else {
            StatusManager.networkStatus(false)
            show()
        }
    }

    /**
     * The transition begins before the visibility change so that removing the label animates
     * within bodyContainer.
     */
    private fun hide() {
        TransitionManager.beginDelayedTransition(binding.bodyContainer as ViewGroup, TransitionSet().addTransition(AutoTransition()))
        binding.subheaderLabel.visibility = View.GONE
    }

    private fun show() {
        // The label is made visible first, and the container wraps content so its height grows to
        // fit the label.
        binding.subheaderLabel.visibility = View.VISIBLE
        TransitionManager.beginDelayedTransition(binding.bodyContainer as ViewGroup, TransitionSet().addTransition(ChangeBounds()))
        binding.transitionContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

    }
    //region Sidebar Implementations

    /**
     * This function triggers the menu to have the sidebar required for your module.
     */
    fun initSideMenu(moduleName: String) {
        MooSideBarMenuController.initSideMenu(this, moduleName)
    }

    /**
     * This method allows the menu to be usable after being disabled using disableSideMenu().
     */
    fun enableSideMenu() {
        MooSideBarMenuController.enableSideMenu()
    }

    /**
     * This method will prevent the side menu from being used in the current activity.
     */
    fun disableSideMenu() {
       MooSideBarMenuController.disableSideMennu()
    }

    /**
     * An open END drawer consumes the back press; the isInitialized check keeps back working when
     * binding was never assigned.
     */
    override fun onBackPressed() {
        if (::binding.isInitialized && binding.drawerLayout != null && binding.drawerLayout.isDrawerOpen(GravityCompat.END)) {
            binding.drawerLayout.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }
}
