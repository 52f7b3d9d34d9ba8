/*
 * Shows announcements on the dashboard in a horizontal, paged RecyclerView and leaves data loading
 * to the controller contract. The host calls getWidgetView, and on a successful inflate
 * onCreateView wires the list, adapter, page indicator and theme, shows the fetching state and
 * asks the contract to sync with this widget as the callback target. The contract answers through
 * passDataToWidget, passWidgetRetry or passWidgetFailure, which update the adapter or template and
 * report the same state to the host. The adapter, list and indicator are lateinit, so these
 * callbacks need getWidgetView to have run first.
 */
package com.melralor.announcement.widgets.dashboardWidget.ui

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.announcement.R
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.data.AnnouncementListData
import com.melralor.announcement.module.interfaces.WidgetRepositoryCommunication
import com.melralor.announcement.widgets.AnnouncementWidgetClick
import com.melralor.announcement.widgets.AnnouncementWidgetUiToControllerContract
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate

class AnnouncementWidget(
    private var contract: AnnouncementWidgetUiToControllerContract,
    widgetController: MooWidgetController
) : MooWidget(widgetController),
    WidgetRepositoryCommunication, AnnouncementWidgetClick,
    HostToWidget {

    private val layoutId = R.layout.announcement_detail_widget_view
    /**
     * Built on first use from getViewResources, so it is not created at construction.
     */
    private val widgetTemplate: WidgetTemplate by lazy { WidgetTemplate(getViewResources()) }
    private lateinit var widgetView: View
    lateinit var adapter: AnnouncementWidgetAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var paginationLayout: PaginationLayout
    lateinit var context: Context
    /**
     * Each data callback replaces this list. The adapter gets the initial empty list at creation
     * and each new list through loadItems.
     */
    private var announcementsList: MutableList<AnnouncementList> = mutableListOf()
    /**
     * Read once at construction. A missing key gives null, a non-String value makes the cast
     * throw, and a non-numeric string makes toInt throw.
     */
    private val widgetCount: Int? =
        (widgetController.getConfiguration().getCustom()?.get("widgetPageCount") as String?)?.toInt()
    /**
     * Null when the key is missing. passDataToWidget then falls back to "string".
     */
    private val groupBlockType: String? = widgetController.getConfiguration().getCustom()
        ?.get("groupBlockType") as String?

    /**
     * onResume - called when user resume to return back to host
     * */
    override fun onResume() {
        super.onResume()
    }

    /**
     * onPause - called when user leaves the host screen
     * */
    override fun onPause() {
        super.onPause()
    }

    /**
     * onCreateView - called once the widget view has been inflated
     * */
    private fun onCreateView(context: Context) {
        this.context = context
        widgetTemplate.setTitleToWidget(getString("announcementsHeader"))
        recyclerView = widgetView.findViewById(R.id.recycler_view)
        // Horizontal layout, so the page indicator below tracks sideways paging.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = AnnouncementWidgetAdapter(
            announcementsList,
            this,
            this,
            widgetCount
        )
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        setImageToWidgetState()
        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)
        PageController(recyclerView, paginationLayout)
        // The template shows FETCHING until one of the repository callbacks changes it.
        widgetTemplate.setState(State.FETCHING)
        getData()
        // Must follow the paginationLayout assignment, because applyTheme styles that view.
        applyTheme()
    }

    override fun refresh() {
        // Same path as the first load, but with forceUpdate set to true.
        getData(true)
    }

    /**
     * setImageToWidgetState - for setting image to widget state
     * */
    private fun setImageToWidgetState() {
        widgetTemplate.getStateLayout().setFetchingImage(getImage("gif_placeholder"))
        widgetTemplate.getStateLayout().setRetryImage(getImage("gif_placeholder"))
        widgetTemplate.getStateLayout().setEmptyImage(getImage("gif_placeholder"))
    }

    /**
     * getView of widget - called by host for drawing Widget
     * @param context - host context
     * @return view - returns the inflated view
     * */
    override fun getWidgetView(context: Context): View {
        // onCreateView, and with it the first fetch, runs only when inflate returns true.
        // Otherwise the template's existing view is returned as is.
        if (widgetTemplate.inflate(context, layoutId)) {
            widgetTemplate.getView()?.let {
                widgetView = it
            }
            onCreateView(context)
        }
        // Throws if the template still has no view after inflating.
        return widgetTemplate.getView()!!
    }

    /**
     * passDataToWidget - callback for success case from repository
     * @param data - list of item in the list
     * */
    override fun passDataToWidget(data: AnnouncementListData) {
        // A null list becomes an empty one, so emptyNeeded is true, for example for a response
        // without announcements.
        announcementsList = if (data.getAnnouncementList() !== null)
            data.getAnnouncementList()!!
        else
            mutableListOf()
        adapter.loadItems(
            list = announcementsList,
            widgetCount = widgetCount,
            emptyNeeded = announcementsList.isEmpty()
        )
        adapter.setGroupBlockType(groupBlockType ?: "string")
        adapter.notifyDataSetChanged()
        // Only the host is told DONE here, and the template state is left unchanged. With no host,
        // nothing is reported.
        host?.apply {
            setState(this@AnnouncementWidget, State.DONE)
        }


    }

    /**
     * passWidgetRetry - callback for retry case from repository
     * */
    override fun passWidgetRetry() {
        widgetTemplate.setState(State.RETRY)
        host?.apply {
            setState(this@AnnouncementWidget, State.RETRY)
        }


    }

    /**
     * passWidgetFailure - callback for internal server error
     * */
    override fun passWidgetFailure(error: Exception) {
        // The error is passed to both the template and the host, so either can show it.
        widgetTemplate.setState(State.ERROR, null, false, error)
        host?.apply {
            setState(this@AnnouncementWidget, State.ERROR, error)
        }


    }

    override fun announcementDetailViaWidgetClick(data: AnnouncementList) {
        contract.announcementDetailViaWidgetClick(data)
    }

    override fun goToAnnouncementListViaWidgetClick() {
        contract.goToAnnouncementListViaWidgetClick()
    }

    /**
     * getData - asks the controller to sync the widget data
     * */
    private fun getData(forceUpdate: Boolean = false) {
        // Passes this widget as the callback target, so results arrive through the pass methods
        // above.
        contract.syncDashboardAnnouncementWidget(this, forceUpdate)

    }

    /**
     * applyTheme - apply style from custom theme
     * */
    private fun applyTheme() {
        // If the theme defines no "slider_circle" style, the indicator keeps its default look.
        getTheme().getStyle("slider_circle")?.run {
            paginationLayout.setStyle(this)
        }

    }

}
