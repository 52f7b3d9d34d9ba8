/*
 * Shows classmates in a horizontal, paged list inside a templated dashboard widget. getWidgetView
 * inflates the template, and when inflation reports success, onCreateView wires the recycler,
 * adapter and pager, marks the widget as fetching and asks the contract for data. The contract
 * answers through passDataToClassmateWidget, passWidgetFailure or passWidgetRetry, which update
 * the template and the host. The lateinit views and adapter must therefore be set up before any
 * answer arrives. refresh repeats the request with the refresh flag set.
 */
package com.melralor.participants.widgets.subjectsClassmateWidget.ui

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.participants.R
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.module.interfaces.WidgetRepositoryCommunication
import com.melralor.participants.widgets.ParticipantWidgetClick
import com.melralor.participants.widgets.ParticipantWidgetUiToControllerContract

class ClassmateWidget(
    private var contract: ParticipantWidgetUiToControllerContract,
    widgetController: MooWidgetController
) : MooWidget(widgetController), WidgetRepositoryCommunication, ParticipantWidgetClick, HostToWidget {

    private val layout: Int = R.layout.participants_detail_widget_view
    /**
     * Created on first use, so getViewResources is not called during construction.
     */
    private val widgetTemplate: WidgetTemplate by lazy { WidgetTemplate(getViewResources()) }
    private val widgetCount : Int? = 1

    /**
     * Null when the widget configuration has no custom map or no groupBlockType entry.
     */
    private val groupBlockType = widgetController.configuration.custom?.get("groupBlockType") as String?

    private lateinit var recyclerView: RecyclerView
    private lateinit var paginationLayout : PaginationLayout
    private lateinit var widgetView: View
    private lateinit var adapter : ClassmateWidgetAdapter

    private var participantsList : List<ParticipantVO> = arrayListOf()


    override fun getWidgetView(context: Context): View {
        // The view is built and data requested only when inflate returns true.
        if (widgetTemplate.inflate(context, layout)) {
            widgetTemplate.view?.let { widgetView = it }
            onCreateView(context)
        }

        return widgetTemplate.view!!
    }

    private fun onCreateView(context: Context){

        widgetTemplate.setTitleToWidget(getString("classmatesTitle"))

        //instanciar el adaptador
        recyclerView = widgetView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = ClassmateWidgetAdapter(participantsList, this, this, widgetCount)
        // Without a configured value, the adapter gets the literal fallback "string".
        adapter.setGroupBlockType(groupBlockType ?: "string")
        recyclerView.adapter  = adapter

        setImageToWidgetState()

        paginationLayout = widgetView.findViewById<PaginationLayout>(R.id.viewpager_pager_indicator)
        // PageController links the recycler to the indicator, and the indicator starts hidden.
        PageController(recyclerView, paginationLayout)
        paginationLayout.visibility = View.GONE

        // The fetching state is set before the request starts, so the placeholder shows while
        // waiting.
        widgetTemplate.setState(State.FETCHING)

        getData()

    }

    private fun setImageToWidgetState(){
        widgetTemplate.stateLayout.setFetchingImage(getImage("gif_placeholder"))
        widgetTemplate.stateLayout.setRetryImage(getImage("gif_placeholder"))
        widgetTemplate.stateLayout.setEmptyImage(getImage("gif_placeholder"))

    }

    /**
     * Both the widget's own template and the host receive the error.
     */
    override fun passWidgetFailure(error: Exception) {
        widgetTemplate.setState(State.ERROR, exception = error)
        host?.setState(this, State.ERROR, error)
    }

    override fun passWidgetRetry() {
       widgetTemplate.setState(State.RETRY)
        host?.setState(this, State.RETRY)
    }


    override fun passDataToClassmateWidget(data: List<ParticipantVO>?) {

        participantsList = data as MutableList<ParticipantVO>

        // The adapter gets the new list with the count limit, then notifyDataSetChanged redraws
        // all rows before the host is told DONE.
        adapter.loadItems(participantsList, widgetCount)
        adapter.setGroupBlockType(groupBlockType ?: "string")
        adapter.notifyDataSetChanged()

        host?.setState(this, State.DONE)

    }

    /**
     * The first load passes refresh as false, and refresh() passes true.
     */
    private fun getData(refresh: Boolean = false) {
        contract.syncDashboardParticipantWidget(this, refresh)
    }

    override fun goToClassmateListViaWidgetClick(filter: String) {
        contract.goToParticipantListViaWidgetClick(filter)
    }

    override fun refresh() {

        getData(true)
    }




}
