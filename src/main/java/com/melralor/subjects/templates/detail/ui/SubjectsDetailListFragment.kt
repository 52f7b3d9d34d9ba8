/*
 * Shows one Subject as a vertical stack of widgets supplied by the SubjectsTemplate, with
 * pull-to-refresh and status messages for sync progress. onCreateView reads the Subject and finds
 * the views. onViewCreated builds the widget-to-State map, hands it to SubjectsWidgetListManager
 * and adds each widget's view. Widgets report through the setState overloads, and the manager
 * answers through the WidgetManagerCommunication methods here, which post or clear StatusManager
 * messages keyed by module id plus template id.
 */
package com.melralor.subjects.templates.detail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.menu.ui.StatusManager
import com.melralor.core.publicinterfaces.WidgetToHost
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.core.ui.components.State
import com.melralor.subjects.R
import com.melralor.subjects.module.data.entities.Subject
import com.melralor.subjects.module.interfaces.SubjectsTemplate
import com.melralor.subjects.templates.SubjectsWidgetListManager
import com.melralor.subjects.templates.WidgetManagerCommunication

class SubjectsDetailListFragment : MooFragment(), WidgetToHost, WidgetManagerCommunication {

    private lateinit var widgetContainer: LinearLayout
    private lateinit var subjectContext: SubjectContext
    private lateinit var data : Subject
    private lateinit var moreDataLayout: MoreDetailLayout
    /**
     * Built on first access in onViewCreated, after data is set. Every widget starts as FETCHING.
     */
    private val mWidgetState: MutableMap<MooWidget, State> by lazy { getWidgetList() }
    private lateinit var widgetManager: SubjectsWidgetListManager
    private lateinit var swipeToRefresh: SwipeRefreshLayout
    private var isRefreshing = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_subjects_detail, container, false)

        // The Subject must be passed under "detailObject"; without it data stays unset and the
        // subjectContext read below throws.
        if (arguments != null && arguments!!.containsKey("detailObject")) {
            data = arguments!!.get("detailObject") as Subject
        }
        subjectContext = data.subjectContext
        findViews(view)

        return view
    }

    private fun findViews(view: View) {
        widgetContainer = view.findViewById(R.id.widget_container)
        moreDataLayout = view.findViewById(R.id.more)
        swipeToRefresh = view.findViewById(R.id.subject_detail_swipe_refresh_layout)
    }

    override fun removeMe(widget: MooWidget) {
        // Widgets are never removed from this list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener runs only on a user swipe, which comes after widgetManager is assigned
        // below.
        swipeToRefresh.setOnRefreshListener {
            widgetManager.refreshAllWidgets()
        }

        moreDataLayout.setMoreDetail(subjectContext, this, data.moreInfo, templateId, templateController.moduleController.moduleId)

        // Reading mWidgetState here calls getWidgetList, which also makes this fragment every
        // widget's host.
        widgetManager = SubjectsWidgetListManager(mWidgetState, this)
        addWidgetsToView()
    }

    /**
     * Widgets report through these overloads; the second passes no exception, so it never takes
     * the maintenance path.
     */
    override fun setState(widget: MooWidget, state: State, exception: Exception?) {
        widgetManager.setState(widget, state, exception)
    }

    override fun setState(widget: MooWidget, state: State) {
        widgetManager.setState(widget, state)
    }


    private fun addWidgetsToView() {
        mWidgetState.forEach{ entry: Map.Entry<MooWidget, State> ->
            addWidget(entry.key)
        }
    }

    private fun addWidget(widget: MooWidget) {
        if (context != null) {
            // An Android View can have only one parent. The lazy map keeps the same widgets if
            // this fragment's view is recreated, so a view still attached elsewhere is detached
            // first.
            if (widget.getWidgetView(context!!).parent != null) {
                (widget.getWidgetView(context!!).parent as ViewGroup).removeView(widget.getWidgetView(context!!))
            }
            widgetContainer.addView(widget.getWidgetView(context!!))
        }
    }

    override fun syncFinished() {
        isRefreshing = false
        swipeToRefresh.isRefreshing = false
        // The removal key matches the one used when enqueuing, so only this template's message is
        // cleared.
        StatusManager.removeMessage(templateController.moduleController.moduleId + templateController.id)
    }

    override fun showErrorAlert() {
        val style = theme.getStyle("top_box_txt_grey")
        StatusManager.enqueueMessage(getString("statusErrorMessage"),
                templateController.moduleController.moduleId + templateController.id,
                style)
        onSyncFinished()
    }

    /**
     * Only the retrying message gets the STICKY duration; it is removed under the same key when
     * the sync finishes or errors.
     */
    override fun showRetryAlert() {
        StatusManager.enqueueMessage(getString("statusRetryingMessage"),
                templateController.moduleController.moduleId + templateController.id,
                theme.getStyle("top_box_txt_grey"),
                StatusManager.Duration.STICKY)
    }

    override fun showMaintenanceAlert() {
        StatusManager.enqueueMessage(getString("maintenanceList"),
                templateController.moduleController.moduleId + templateController.id,
                theme.getStyle("maintenanceStatus"))
    }

    private fun onSyncFinished() {
        isRefreshing = false
        swipeToRefresh.isRefreshing = false
        StatusManager.removeMessage(templateController.moduleController.moduleId + templateController.id)
    }



    /**
     * Gets the list of widgets to load in mWidgetState
     */
    private fun getWidgetList(): MutableMap<MooWidget, State> {
        // associate and toMutableMap keep insertion order, so widgets appear in the order the
        // template returns them. A widget returned twice keeps a single entry.
        return (templateController as SubjectsTemplate).getWidgetList(data.subjectContext)
                .onEach { it.setHost(this) }
                .associate { widget -> Pair(widget, State.FETCHING) }
                .toMutableMap()
    }

    override fun onPause() {
        super.onPause()
        // widgetManager is assigned in onViewCreated, which runs before the fragment can pause.
        widgetManager.onPause()
    }

    override fun onResume() {
        super.onResume()

        removeSubtitleHeaderMenu()
        widgetManager.onResume()
    }
}
