/*
 * Builds the dashboard from the template controller's widget list and keeps each widget's State in
 * one map, which it hands to a WidgetListManager. Widgets report back through WidgetToHost:
 * setState calls go to the manager, and removeMe drops a widget from the map and the container.
 * The manager answers through WidgetManagerCommunication, either ending the refresh or queuing a
 * status message under statusKey. The views must exist before onViewCreated wires up the manager,
 * and the manager must exist before onResume, onPause and any widget callback use it.
 */
package com.melralor.dashboard.template.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooWidget
import com.melralor.core.menu.ui.StatusManager
import com.melralor.core.publicinterfaces.WidgetToHost
import com.melralor.core.ui.components.State
import com.melralor.dashboard.DashboardTemplateController
import com.melralor.dashboard.R
import com.melralor.dashboard.template.WidgetListManager
import com.melralor.dashboard.template.WidgetManagerCommunication

/**
 * The dashboard screen: the configured widgets one under the other; pull to refresh reloads
 * them all. Widget states are combined by [WidgetListManager] into the status messages.
 */
class DashboardFragment : MooFragment(), WidgetToHost, WidgetManagerCommunication {

    /**
     * Set in onCreateView; reading it any earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var widgetContainer: LinearLayout
    private lateinit var swipeToRefresh: SwipeRefreshLayout
    /**
     * Set only in onViewCreated, so onResume, onPause, the refresh gesture and every widget
     * callback depend on that having run.
     */
    private lateinit var widgetManager: WidgetListManager

    /**
     * Every widget of the dashboard with its state, FETCHING at first; built once per fragment.
     */
    private val widgetStates: MutableMap<MooWidget, State> by lazy {
        (templateController as DashboardTemplateController).getWidgetList()
            .onEach { it.setHost(this) }
            .associateWith { State.FETCHING }
            .toMutableMap()
    }

    /**
     * Key of this template's status messages.
     */
    private val statusKey: String
        get() = templateController.moduleController.moduleId + templateController.id

    //region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dashboard_fragment, container, false)
        widgetContainer = view.findViewById(R.id.widget_container)
        swipeToRefresh = view.findViewById(R.id.dashboard_swipe_refresh_layout)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lambda reads widgetManager only when the user pulls, and by then the assignment
        // below has run.
        swipeToRefresh.setOnRefreshListener {
            widgetManager.refreshAllWidgets()
        }
        // Passes this fragment's map instance, the same map that removeMe takes widgets out of.
        widgetManager = WidgetListManager(widgetStates, this)
        // associateWith and toMutableMap keep insertion order, so the widgets are stacked in the
        // configured dashboard order. Reading the map here also builds it, which happens on the
        // first access only.
        widgetStates.keys.forEach { addWidget(it) }
    }

    override fun onResume() {
        super.onResume()
        removeSubtitleHeaderMenu()
        widgetManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        widgetManager.onPause()
    }
    //endregion

    //region Widgets
    private fun addWidget(widget: MooWidget) {
        val widgetView = widget.getWidgetView(requireContext())
        // A view kept from an earlier view of this fragment is moved to the new container.
        (widgetView.parent as? ViewGroup)?.removeView(widgetView)
        widgetContainer.addView(widgetView)
    }

    /**
     * The entry is removed first, so a second call for the same widget, or a call for a widget
     * that was never listed, finds nothing and leaves the container as it is.
     */
    override fun removeMe(widget: MooWidget) {
        widgetStates.remove(widget)?.let {
            widgetContainer.removeView(widget.getWidgetView(requireContext()))
        }
    }

    override fun setState(widget: MooWidget, state: State, exception: Exception?) {
        widgetManager.setState(widget, state, exception)
    }

    override fun setState(widget: MooWidget, state: State) {
        widgetManager.setState(widget, state)
    }
    //endregion

    //region WidgetManagerCommunication
    override fun syncFinished() {
        // Stops the pull-to-refresh spinner and withdraws whatever message this template has
        // queued.
        swipeToRefresh.isRefreshing = false
        StatusManager.removeMessage(statusKey)
    }

    override fun showErrorAlert() {
        StatusManager.enqueueMessage(getString("statusErrorMessage"), statusKey, theme.getStyle("top_box_txt_grey"))
        syncFinished()
    }

    /**
     * STICKY keeps the retry message on screen until something removes it under statusKey, such as
     * syncFinished.
     */
    override fun showRetryAlert() {
        StatusManager.enqueueMessage(getString("statusRetryingMessage"), statusKey,
            theme.getStyle("top_box_txt_grey"), StatusManager.Duration.STICKY)
    }

    override fun showMaintenanceAlert() {
        // Stops the spinner without calling syncFinished, so the maintenance message is not
        // removed at once.
        swipeToRefresh.isRefreshing = false
        StatusManager.enqueueMessage(getString("maintenanceList"), statusKey, theme.getStyle("maintenanceStatus"))
    }
    //endregion

    companion object {
        const val TAG = "DashboardFragment"
    }
}
