/*
 * Shows the user's available surveys as a dashboard widget: it inflates a template layout, takes a
 * SurveyViewModel scoped to the hosting activity, and fills a horizontal RecyclerView with a
 * pagination indicator. getWidgetView must run first, because it sets up the lateinit fields that
 * refresh and applyTheme use. Survey data and errors come back through LiveData observers, which
 * update the adapter and report DONE or ERROR to the host. Item and widget clicks are passed on to
 * widgetContract.
 */
package com.melralor.survey.widgets.dashboardWidget.ui

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.survey.R
import com.melralor.survey.module.SurveyController
import com.melralor.survey.module.android.SurveyViewModel
import com.melralor.survey.module.data.Survey
import com.melralor.survey.widgets.OnSurveyWidgetClick
import com.melralor.survey.widgets.SurveyWidgetUiToControllerContract

/**
 * Widget Template View class responsible for
 * displaying SurveyWidgetAdapter data in recycler view
 */

internal class SurveyWidget(
    private val widgetContract: SurveyWidgetUiToControllerContract,
    controller: MooWidgetController
) : MooWidget(controller), HostToWidget, OnSurveyWidgetClick {

    private val layout_2: Int = R.layout.survey_widget_view

    private val widgetTemplate by lazy { WidgetTemplate(viewResources) }

    private lateinit var viewModel: SurveyViewModel

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: SurveyWidgetAdapter

    private lateinit var widgetView: View

    private lateinit var paginationLayout: PaginationLayout

    /**
     * Read from the custom configuration key "widgetPageCount", or null when the key is absent; a
     * value that is not a String, or not numeric text, throws while the widget is being built.
     */
    private val widgetCount = (widgetController.configuration.custom?.get("widgetPageCount") as String?)?.toInt()

    /**
     * Empty at first; the adapter starts with it, and later data arrives only through loadItems in
     * the observer.
     */
    private var list: List<Survey> = listOf()

    override fun getWidgetView(context: Context): View {
        // View setup runs only when inflate returns true; otherwise the existing template view is
        // returned as it is.
        if (widgetTemplate.inflate(context, layout_2)) {
            widgetTemplate.view?.let { widgetView = it }
            onCreateView(context)
        }
        // Throws if the template still has no view.
        return widgetTemplate.view!!
    }

    private fun onCreateView(context: Context) {
        widgetTemplate.setTitleToWidget(moduleName)
        widgetTemplate.stateLayout.viewResources = viewResources
        // Setup happens only for a MooActivity; for any other context the lateinit fields stay
        // unset and refresh or applyTheme would throw UninitializedPropertyAccessException.
        if (context is MooActivity) {
            val surveyEngine = (widgetController.moduleController as SurveyController).surveyEngine
            // The factory ignores modelClass and always builds a SurveyViewModel around the
            // module's surveyEngine; the provider uses it only when the activity's store does not
            // yet hold that view model.
            val viewModelFactory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    SurveyViewModel(surveyEngine) as T
            }
            viewModel =
                ViewModelProvider(context as ViewModelStoreOwner, viewModelFactory).get(
                    SurveyViewModel::class.java
                )

            recyclerView = widgetView.findViewById(R.id.survey_widget_recycler_view)

            recyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = SurveyWidgetAdapter(list, this, this, widgetCount, this)

            recyclerView.adapter = adapter
            recyclerView.isNestedScrollingEnabled = false
            setImageToWidgetState()
            paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)
            PageController(recyclerView, paginationLayout)


            // paginationLayout is assigned above before this runs, which applyTheme needs. Each
            // emitted list replaces the adapter items, and its emptiness is passed on as a flag,
            // before DONE is reported.
            viewModel.surveyAvailableList()
                .observe(context as LifecycleOwner, Observer { assignmentList ->
                    adapter.loadItems(assignmentList, widgetCount, assignmentList.isEmpty())
                    adapter.notifyDataSetChanged()
                    applyTheme()
                    host?.setState(this@SurveyWidget, State.DONE)
                }
                )

            // An error puts the template into its error state with the exception and forwards both
            // to the host.
            viewModel.surveyListError()
                .observe(context as LifecycleOwner, Observer { exception ->
                    widgetTemplate.setState(State.ERROR, null, false, exception)
                    host?.setState(this@SurveyWidget, State.ERROR, exception)
                }
                )

            // FETCHING is set before the request, so a result or error that arrives later replaces
            // this state.
            widgetTemplate.setState(State.FETCHING)

            // The first load passes false; refresh passes true.
            viewModel.getSurveyList(false)
        }
    }

    private fun setImageToWidgetState() {
        widgetTemplate.stateLayout.fetchingImage = getImage("gif_placeholder")
        widgetTemplate.stateLayout.retryImage = getImage("gif_placeholder")
        widgetTemplate.stateLayout.emptyImage = getImage("gif_placeholder")
    }

    /**
     * Leaves the indicator unchanged when the theme has no "slider_circle" style.
     */
    fun applyTheme() {
        theme.getStyle("slider_circle")?.let { paginationLayout.style = it }
    }

    /**
     * Clicking Widget Forwarding callback to Controller class
     */
    override fun clickSurveyWidget() {
        widgetContract.clickSurveyWidget()
    }

    override fun onItemClick(item: Survey) {
        widgetContract.passSurveyWidgetData(item)
    }

    /**
     * Reuses the observers set up in onCreateView, so new data goes through the same adapter and
     * host state path.
     */
    override fun refresh() {
        viewModel.getSurveyList(true)
    }
}
