/*
 * Shows a subject's assignments as a horizontal, paginated strip of cards inside a host-managed
 * widget. The constructor reads the page count and the subject token from the controller's
 * configuration and context. getWidgetView inflates the template and, on a fresh inflation,
 * onCreateView builds the list, view model and observers. Lists emitted by AssignmentViewModel
 * flow into the adapter, and loads and errors are reported to the host as widget states. Card
 * clicks are passed on to contract.
 */
package com.melralor.assignments.widget.subjectsWidget.ui

import android.content.Context
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.assignments.R
import com.melralor.assignments.module.AssignmentModuleController
import com.melralor.assignments.module.data.AssignmentList
import com.melralor.assignments.module.ui.AssignmentViewModel
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate

import unnamed.AssignmentSubjectWidgetClick
import unnamed.AssignmentUIiToTemplate

class AssignmentWidget(
    var contract: AssignmentUIiToTemplate,
    widgetController: MooWidgetController
) :
    MooWidget(widgetController), HostToWidget, AssignmentSubjectWidgetClick {
    private val widgetTemplate: WidgetTemplate by lazy { WidgetTemplate(viewResources) }
    private val widgetCount: Int?
    private val token: String
    internal lateinit var context: Context
    private val TAG = "AssignmentWidgetController"
    private var viewModel: AssignmentViewModel? = null
    private lateinit var paginationLayout: PaginationLayout
    private val layoutResId = R.layout.assignment_widget
    private lateinit var widgetView: View
    private lateinit var adapter: AssignmentAdapter
    private lateinit var recyclerView: RecyclerView
    /**
     * Replaced with a new copy on each list emission and read only inside that observer.
     */
    private lateinit var assignmentList: List<AssignmentList>

    init {
        // The custom value is a string, so "5" gives 5. If custom is null or the key is absent,
        // the whole chain is null and 3 is used.
        widgetCount = (widgetController.configuration.custom?.get("widgetPageCount") as String?)?.toInt() ?: 3
        // A "subject" entry is required: without it construction throws, so every widget has a
        // token for its fetches.
        token = ((widgetController.context?.get("subject")
            ?: throw TypeCastException("null cannot be cast to non-null type com.melralor.core.implementations.context.SubjectContext")) as SubjectContext)
            .token

    }

    override fun onPause() {
        // MooWidget and HostToWidget both supply onPause, so Kotlin requires choosing one
        // explicitly; the HostToWidget version is used here.
        super<HostToWidget>.onPause()
    }

    /**
     * Chosen explicitly for the same reason as onPause.
     */
    override fun onResume() {
        super<HostToWidget>.onResume()
    }

    override fun getWidgetView(context: Context): View {
        val inflate = widgetTemplate.inflate(context, layoutResId)
        // inflate reports whether a new view was created. Only then is the list built, so later
        // calls return the existing view without registering observers again.
        if (inflate) {
            widgetTemplate.view?.also { widgetView = it }
            onCreateView(context)
        }

        return widgetTemplate.view!!
    }

    private fun setImageToWidgetState() {
        widgetTemplate.stateLayout.setFetchingImage(getImage("gif_placeholder"))
        widgetTemplate.stateLayout.setEmptyImage(getImage("gif_placeholder"))
        widgetTemplate.stateLayout.setRetryImage(getImage("gif_placeholder"))
    }

    private fun onCreateView(context: Context) {

        widgetTemplate.setTitleToWidget(getString("assignments"))
        this.context = context
        widgetTemplate.showTitle(true)

        recyclerView = widgetView.findViewById(R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        val emptyList = ArrayList<AssignmentList>()
        adapter = AssignmentAdapter(emptyList, this, widgetCount)
        recyclerView.adapter = adapter

        // Only an activity context gets a view model. For any other context viewModel stays null,
        // so the fetch below and refresh do nothing.
        when (context) {
            is MooActivity -> {
                val repository = (widgetController.moduleController as AssignmentModuleController).repository
                val viewModelFactory = object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return AssignmentViewModel(repository) as T
                    }

                }
                // Scoped to the activity, so later calls get the same instance and the factory
                // runs only when none exists yet.
                viewModel = ViewModelProviders.of(context, viewModelFactory)
                    .get(AssignmentViewModel::class.java)

                viewModel?.assignmentsVMList?.observe(
                    context, Observer { pair ->
                        assignmentList = pair.second.list.toMutableList()
                        // The third loadItems argument is true only when the emitted list is
                        // empty.
                        if (assignmentList.isNotEmpty()) {
                            adapter.loadItems(assignmentList, widgetCount, false)
                            adapter.notifyDataSetChanged()
                        } else {
                            adapter.loadItems(assignmentList, widgetCount, true)
                            adapter.notifyDataSetChanged()
                        }
                        // Both branches report the load to the host as DONE.
                        host?.setState(this@AssignmentWidget, State.DONE)
                    }
                )

                // Errors put the template in its error state and pass the same exception to the
                // host.
                viewModel?.observeListError()?.observe(context, Observer {
                    widgetTemplate.setState(State.ERROR, exception = it)
                    host?.setState(this@AssignmentWidget, State.ERROR, it)
                })
            }
        }
        // paginationLayout must be assigned before applyTheme reads it, and the fetch comes last
        // so the adapter and observers already exist when results arrive.
        setImageToWidgetState()
        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator) as PaginationLayout
        PageController(recyclerView, paginationLayout)
        widgetTemplate.setState(State.FETCHING)
        applyTheme()
        viewModel?.getAssignmentList(token, true)

    }

    /**
     * Repeats the initial request with the same token and flag; results arrive through the
     * observers set up in onCreateView.
     */
    override fun refresh() {
        viewModel?.getAssignmentList(token, true)
    }

    private fun applyTheme() {
        theme.getStyle("slider_circle")?.let { paginationLayout.setStyle(it) }
    }


    /**
     * Called from the adapter on a card click; navigation is left to contract.
     */
    override fun goToAssignmentListViaSubjectWidgetClick() {
        contract.showList()
    }


    override fun AssignmentDetailViaSubjectWidgetClick(data: AssignmentList) {
        contract.showDetail(data)
    }

}
