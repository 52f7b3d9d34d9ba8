/*
 * Shows professors as a horizontal, paged list of cards on a dashboard. getWidgetView builds the
 * view once, wires the recycler, adapter and page indicator, sets the fetching state and asks the
 * contract to sync, passing this widget. passDataToWidget, passWidgetRetry and passWidgetFailure
 * then update the adapter or template and report the matching state to the host. The adapter is
 * created in onCreateView, so data must not arrive before getWidgetView has run. Card clicks are
 * forwarded to the contract.
 */
package com.melralor.participants.widgets.subjectsProfessorWidget.ui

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
import com.melralor.participants.module.data.Data
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.module.interfaces.WidgetRepositoryCommunication
import com.melralor.participants.widgets.ParticipantWidgetClick
import com.melralor.participants.widgets.ParticipantWidgetUiToControllerContract

class ProfessorWidget(
    private val contract: ParticipantWidgetUiToControllerContract,
    widgetController: MooWidgetController,
) : MooWidget(widgetController), WidgetRepositoryCommunication, ParticipantWidgetClick,
    HostToWidget {

    private val layout = R.layout.participants_detail_widget_view
    private lateinit var recyclerView: RecyclerView
    private lateinit var widgetView: View
    private lateinit var adapter: ProfessorWidgetAdapter
    private val widgetTemplate: WidgetTemplate by lazy {
        WidgetTemplate(viewResources)
    }
    private var professorList = mutableListOf<ParticipantVO>()
    private lateinit var paginationLayout: PaginationLayout
    /**
     * Null when the custom map or the key is missing; every place that hands it to the adapter
     * substitutes "string" for null.
     */
    private val groupBlockType = widgetController.configuration.custom?.get("groupBlockType") as String?

    override fun getWidgetView(context: Context): View {
        // onCreateView runs only when inflate returns true; otherwise the current template view is
        // returned without rebuilding the list or fetching again.
        if (widgetTemplate.inflate(context, layout)) {
            widgetTemplate.view?.let {
                widgetView = it
            }
            onCreateView(context)
        }
        // Throws if the template still has no view after inflating.
        return widgetTemplate.view!!
    }

    private fun onCreateView(context: Context) {
        widgetTemplate.showTitle(false)
        recyclerView = widgetView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false
        )
        // The adapter starts with the empty professorList, and this widget is passed as both of
        // its click receivers.
        adapter = ProfessorWidgetAdapter(context, professorList, this, this)
        adapter.setGroupBlockType(groupBlockType ?: "string")
        recyclerView.adapter = adapter
        setImageToWidgetState()
        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)
        PageController(recyclerView, paginationLayout)
        // The indicator is hidden right after being linked to the recycler, and no code here shows
        // it again.
        paginationLayout.visibility = View.GONE
        // The fetching state is set before the sync request, so the placeholder shows until a
        // callback replaces it.
        widgetTemplate.setState(State.FETCHING)
        getData()
    }

    override fun refresh() {
        getData(forceUpdate = true)
    }

    private fun setImageToWidgetState() {
        widgetTemplate.stateLayout.fetchingImage =
            getImage("gif_placeholder")
        widgetTemplate.stateLayout.retryImage =
            getImage("gif_placeholder")
        widgetTemplate.stateLayout.emptyImage =
            getImage("gif_placeholder")
    }

    override fun passDataToWidget(data: Data) {
        data.list?.let {
            if (it.isNotEmpty()) {
                // Show the main professors; without any, fall back to the first participant
                val map = data.list.groupBy { data -> data.isMainProfessor }
                if (map[true] != null) {
                    professorList = map[true] as MutableList<ParticipantVO>
                } else {
                    professorList = mutableListOf(data.list[0])
                }
                // The list is non-empty here, so professorList is never empty and totalCount is
                // the full participant count: in the example, 3, not 2.
                val totalCount = if (professorList.size == 0) -1 else data.list.size
                adapter.loadItems(professorList, totalCount, professorList.isEmpty())
                // Re-applied on every load, with the same fallback as at creation.
                adapter.setGroupBlockType(groupBlockType ?: "string")
                adapter.notifyDataSetChanged()
            }
        }
        // A null or empty list shows the adapter's empty card instead of the fetching placeholder.
        if (data.list.isNullOrEmpty()) {
            professorList = mutableListOf()
            adapter.loadItems(professorList, -1, true)
            adapter.notifyDataSetChanged()
        }
        // DONE is reported to the host for both non-empty and empty data.
        host?.setState(this, State.DONE)
    }

    override fun passWidgetRetry() {
        // Retry and failure update both the template's own state and the host's.
        widgetTemplate.setState(State.RETRY)
        host?.setState(this, State.RETRY)
    }

    override fun passWidgetFailure(error: Exception) {
        widgetTemplate.setState(State.ERROR, exception = error)
        host?.setState(this, State.ERROR, error)
    }

    override fun participantDetailViaWidgetClick(data: List<ParticipantVO>) {
        contract.participantDetailViaWidgetClick(data)
    }

    override fun goToParticipantListViaWidgetClick(filter: String) {
        contract.goToParticipantListViaWidgetClick(filter)
    }

    override fun goToPopupDialogViaWidgetClick(data: List<ParticipantVO>) {
        // Popup clicks take the same detail route as card clicks.
        contract.participantDetailViaWidgetClick(data)
    }

    private fun getData(forceUpdate: Boolean = false) {
        // forceUpdate is false on first load and true only from refresh.
        contract.syncDashboardParticipantWidget(this, forceUpdate)
    }
}
