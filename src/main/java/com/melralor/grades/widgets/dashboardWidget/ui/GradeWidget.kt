/*
 * Provides a dashboard widget that shows subject grades in a horizontal, paged RecyclerView.
 * getWidgetView inflates the template, and on success onCreateView builds the list, pagination and
 * state images, shows the fetching state and asks the contract for data. Results come back through
 * the passDataToWidget overloads, passWidgetFailure and passWidgetRetry. These update the adapter
 * or the template state and report the same state to the host. Item taps forward the tapped grade,
 * together with the stored subject contexts, to the contract, and refresh re-requests data with a
 * forced update.
 */
package com.melralor.grades.widgets.dashboardWidget.ui

import android.content.Context
import android.view.View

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
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.data.SubjectGradeList
import com.melralor.grades.module.interfaces.WidgetRepositoryCommunication
import com.melralor.grades.widgets.GradeWidgetUiToControllerContract
import com.melralor.grades.widgets.OnGradeWidgetClick

class GradeWidget(private val widgetContract: GradeWidgetUiToControllerContract, controller: MooWidgetController) :
        MooWidget(controller), WidgetRepositoryCommunication, HostToWidget, OnGradeWidgetClick {

    private val widgetLayout = R.layout.grade_widget_view
    private lateinit var widgetView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: GradeWidgetAdapter
    private lateinit var paginationLayout: PaginationLayout

    private var list: List<SubjectGrade> = listOf()
    private var subjectList: List<SubjectContext> = listOf()
    private val widgetTemplate: WidgetTemplate by lazy { WidgetTemplate(viewResources) }
    private val widgetCount: Int?

    init {

        // Optional page count from the module's custom configuration
        val custom = widgetController.configuration.custom
        // widgetPageCount is read as a String and parsed. If it is absent the value is null, "3"
        // gives 3, and a non-numeric value makes toInt throw during construction.
        widgetCount =  (custom?.get("widgetPageCount") as String?)?.let{
           it.toInt()
        }
    }

    override fun onPause() {
        // Explicitly selects the HostToWidget implementation of onPause among the inherited
        // supertypes.
        super<HostToWidget>.onPause()
    }

    override fun onResume() {
        super<HostToWidget>.onResume()
    }

    override fun getWidgetView(context: Context): View {

        // The lateinit views and adapter are assigned only when inflate returns true. Callbacks
        // that touch the adapter or pagination before that throw
        // UninitializedPropertyAccessException.
        if (widgetTemplate.inflate(context, widgetLayout)) {
            widgetTemplate.view?.let {
                widgetView = it
            }
            onCreateView(context)
        }
        // Throws if the template holds no view.
        return widgetTemplate.view!!
    }

    private fun onCreateView(context: Context) {

        widgetTemplate.setTitleToWidget(moduleName)
        recyclerView = widgetView.findViewById(R.id.grade_widget_recycler_view)
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        // Starts with the current list, normally empty here. Data arriving later replaces it
        // through loadItems.
        adapter = GradeWidgetAdapter(list, this, this, widgetCount)
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        setImageToWidgetState()
        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)
        // Links the RecyclerView's scrolling to the page indicator.
        PageController(recyclerView, paginationLayout)
        // Shows the fetching state before the data request, so a synchronous reply can still move
        // the state on.
        widgetTemplate.setState(State.FETCHING)
        getData()
        // Must come after paginationLayout is assigned above, because applyTheme styles it.
        applyTheme()
    }

    private fun setImageToWidgetState() {
        widgetTemplate.stateLayout.setFetchingImage(getImage("gif_placeholder"))
        widgetTemplate.stateLayout.setRetryImage(getImage("gif_placeholder"))
        widgetTemplate.stateLayout.setEmptyImage(getImage("gif_placeholder"))

    }

    fun applyTheme() {
        theme.getStyle("slider_circle")?.let {
            paginationLayout.setStyle(it)
        }
    }

    /**
     * Defaults to a normal sync; only refresh forces an update.
     */
    private fun getData(forceUpdate: Boolean = false) {
        widgetContract.syncGradeWidget(this, forceUpdate)
    }

    override fun passGradeWidgetData(data: SubjectGrade) {
        // subjectList stays empty until the two-argument passDataToWidget has run.
        widgetContract.passGradeWidgetData(data, subjectList)
    }

    override fun clickGradeWidget() {
        widgetContract.clickSubjectWidget()
    }

    override fun passDataToWidget(data: SubjectGradeList) {
        list = data.list
        // The third argument tells the adapter whether the list is empty.
        adapter.loadItems(list,widgetCount,list.isEmpty())
        adapter.notifyDataSetChanged()
        // If no host is attached, the DONE state is not reported.
        host?.setState(this, State.DONE)
    }

    override fun passDataToWidget(data: SubjectGradeList, listSubjectContext: List<SubjectContext>) {
        list = data.list
        // Stores the contexts so that later taps can pass them along with the tapped grade.
        subjectList = listSubjectContext
        adapter.loadItems(list,widgetCount,list.isEmpty())
        adapter.notifyDataSetChanged()
        host?.setState(this, State.DONE)
    }

    override fun passWidgetFailure(error: Exception) {
        // Shows the error in the widget's own template and also reports it, with the exception, to
        // the host.
        widgetTemplate.setState(State.ERROR, exception = error)
        host?.setState(this, State.ERROR, error)

    }

    override fun passWidgetRetry() {
        widgetTemplate.setState(State.RETRY)
        host?.setState(this, State.RETRY)
    }

    override fun refresh() {
        getData(true)
    }

}
