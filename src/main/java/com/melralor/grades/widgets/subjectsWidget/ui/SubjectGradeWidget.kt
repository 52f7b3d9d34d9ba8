/*
 * Shows a horizontally paged grades widget inside a template and fills it from data pushed back by
 * the contract. getWidgetView must run first: it inflates the layout, builds the adapter and
 * pagination indicator, and starts the first fetch with this widget as the receiver. The contract
 * then answers through the passDataToWidget, passWidgetFailure or passWidgetRetry callbacks, which
 * update the adapter, the template state and the host's state. Clicks on items are forwarded back
 * to the contract, together with the subject contexts saved by the second passDataToWidget
 * overload.
 */
package com.melralor.grades.widgets.subjectsWidget.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.data.SubjectGradeList
import com.melralor.grades.module.interfaces.WidgetRepositoryCommunication
import com.melralor.grades.widgets.OnSubjectGradeWidgetClick
import com.melralor.grades.widgets.SubjectGradeWidgetUiToControllerContract

class SubjectGradeWidget(
    private val contract: SubjectGradeWidgetUiToControllerContract,
    widgetController: MooWidgetController
) : MooWidget(widgetController), WidgetRepositoryCommunication, HostToWidget, OnSubjectGradeWidgetClick {

    private val layoutId = R.layout.grade_detail_widget_view_style
    private val widgetTemplate by lazy { WidgetTemplate(viewResources) }
    private lateinit var widgetView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var paginationLayout: PaginationLayout
    lateinit var adapter: SubjectGradeWidgetAdapter
    /**
     * Null when there is no custom configuration or no "isGeneric" entry.
     */
    private val isGeneric = widgetController.configuration.custom?.get("isGeneric") as Boolean?
    private var list: List<SubjectGrade> = emptyList()
    private var moreDataList: List<SubjectContext> = emptyList()
    /**
     * The page count is stored as a string and parsed here. It is null when absent, and a
     * non-numeric value throws NumberFormatException during construction.
     */
    private val widgetCount = (widgetController.configuration.custom?.get("widgetPageCount") as String?)?.toInt()

    override fun onPause() {
        // The qualified super call selects HostToWidget's implementation rather than MooWidget's.
        super<HostToWidget>.onPause()
    }

    override fun onResume() {
        super<HostToWidget>.onResume()
    }

    override fun getWidgetView(context: Context): View {
        // Setup and the first fetch run only when inflate reports true. Otherwise the template's
        // existing view is returned unchanged.
        if (widgetTemplate.inflate(context, layoutId)) {
            val widget = widgetTemplate.getView()
            if (widget != null) {
                widgetView = widget
            }
            onCreateView(context)
        }
        // Throws if the template holds no view.
        return widgetTemplate.getView()!!
    }

    private fun onCreateView(context: Context) {

        widgetTemplate.setTitleToWidget(getString("grades"))
        recyclerView = widgetView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter =
            SubjectGradeWidgetAdapter(ArrayList<Component>(), this, isGeneric, widgetCount)
        recyclerView.adapter = adapter

        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)
        // Links the indicator to the recycler's scrolling. The controller instance is not kept
        // here.
        PageController(recyclerView, paginationLayout)

        setImageToWidgetState()
        applyTheme()
        // The fetching state is shown before the request starts, so it stays visible until a
        // callback replaces it.
        widgetTemplate.setState(State.FETCHING)
        getData()
    }

    private fun setImageToWidgetState() {
        widgetTemplate.stateLayout.setFetchingImage(getImage("gif_placeholder"))
        widgetTemplate.stateLayout.setRetryImage(getImage("gif_placeholder"))
        widgetTemplate.stateLayout.setEmptyImage(getImage("gif_placeholder"))
    }

    override fun refresh() {
        getData(forceUpdate = true)
    }

    override fun passDataToWidget(data: SubjectGradeList) {
        list = data.list
        // The host is marked DONE before the adapter is filled, including when the list is empty.
        host?.setState(this, State.DONE)
        if (list.isNotEmpty()) {
            // Only the first SubjectGrade's inner list is shown. The emptiness flag is false on
            // this branch and true on the else branch.
            adapter.loadItems(list[0].list, list.isEmpty(), widgetCount)
            adapter.notifyDataSetChanged()
        } else {
            adapter.loadItems(emptyList(), list.isEmpty(), widgetCount)
            adapter.notifyDataSetChanged()
        }
    }

    override fun passDataToWidget(data: SubjectGradeList, listSubjectContext: List<SubjectContext>) {
        // Only stores the contexts for later clicks. The adapter is not touched.
        moreDataList = listSubjectContext
        host?.setState(this, State.DONE)
    }

    override fun passWidgetFailure(error: Exception) {
        widgetTemplate.setState(State.ERROR, null, false, error)
        host?.setState(this, State.ERROR, error)
    }

    override fun passWidgetRetry() {
        widgetTemplate.setState(State.RETRY)
        host?.setState(this, State.RETRY)
    }

    override fun clickSubjectGradeWidget(data: SubjectGrade) {
        // moreDataList stays empty until the second passDataToWidget overload has run.
        contract.passSubjectGradeWidgetData(data, moreDataList)
    }

    override fun clickGenericGradeWidget() {
        contract.clickGenericSubjectWidget()
    }

    fun applyTheme() {
        theme.getStyle("slider_circle")?.let { paginationLayout.setStyle(it) }
    }

    private fun getData(forceUpdate: Boolean = false) {
        // forceUpdate is true only when called from refresh.
        contract.syncSubjectGradeWidgetData(forceUpdate, this)
    }
}
