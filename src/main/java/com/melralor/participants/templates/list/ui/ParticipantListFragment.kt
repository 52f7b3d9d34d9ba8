/*
 * Shows the participants of one subject and kind, either a list it was given or one loaded through
 * the template controller. onCreateView reads the arguments and builds the views and the adapter.
 * onViewCreated then picks the mode: given participants are shown directly with pull-to-refresh
 * off; otherwise it shows the fetching state and loads, and a pull forces an update. Answers
 * arrive through the WidgetRepositoryCommunication callbacks and are dropped once the view is
 * gone. A photo tap opens a popup with that participant's details.
 */
package com.melralor.participants.templates.list.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.core.ui.components.popup.AlertPopupFragment
import com.melralor.participants.R
import com.melralor.participants.module.data.Data
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.module.interfaces.WidgetRepositoryCommunication
import com.melralor.participants.templates.list.ParticipantListTemplateController

/**
 * Participants of one kind ("typeList") of a subject ("subjectContext"); with "participants" in
 * the arguments it shows those only, without loading.
 */
class ParticipantListFragment : MooFragment(), WidgetRepositoryCommunication {

    /**
     * These lateinit fields are set in onCreateView; reading them before that throws.
     */
    private lateinit var subjectContext: SubjectContext
    private lateinit var typeList: String
    /**
     * Non-null means the caller supplied the list, so nothing is loaded.
     */
    private var participants: List<ParticipantVO>? = null
    private lateinit var listStateLayout: ListStateLayout
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var adapter: ParticipantListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_participant_list, container, false)
        val args = requireArguments()
        subjectContext = args.getSerializable("subjectContext") as SubjectContext
        // A missing kind becomes the empty string, which TypeList.valueOf rejects when loading.
        typeList = args.getString("typeList", "")
        // The template controller stores an ArrayList, so the cast holds; a missing value reads as
        // null.
        @Suppress("UNCHECKED_CAST")
        participants = args.getSerializable("participants") as List<ParticipantVO>?
        listStateLayout = view.findViewById(R.id.participant_list_state)
        swipeRefreshLayout = view.findViewById(R.id.participant_swipe_refresh_layout)
        view.findViewById<MoreDetailLayout>(R.id.more).apply {
            setSubjectContext(subjectContext, templateController.moduleController.moduleId, templateId)
            hideMoreInfoLayout()
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.participant_list_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Starts empty; items arrive through passDataToWidget.
        adapter = ParticipantListAdapter(requireContext(), emptyList(), this, typeList)
        recyclerView.adapter = adapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The resources and the refresh view are given to the state layout before any state is set
        // below.
        listStateLayout.setViewResources(viewResources)
        listStateLayout.setSwipeRefreshLayout(swipeRefreshLayout)
        val given = participants
        if (given != null) {
            // Given data has nothing to refresh from, so pull-to-refresh is turned off.
            swipeRefreshLayout.isEnabled = false
            // Given data goes through the same path as loaded data.
            passDataToWidget(Data(given))
        } else {
            // A pull forces an update, while the first load below may be answered from cache.
            swipeRefreshLayout.setOnRefreshListener { load(true) }
            listStateLayout.setState(ListState.FETCHING)
            load(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so the header follows this list kind when the user comes back to
        // it.
        setSubtitleHeaderMenu(getString(typeList.lowercase()))
    }

    private fun load(forceUpdate: Boolean) {
        (templateController as ParticipantListTemplateController)
            .loadParticipants(subjectContext.token, typeList, this, forceUpdate)
    }

    override fun passDataToWidget(data: Data) {
        // Answers can arrive after the view is destroyed; those are dropped.
        if (view == null) return
        // A null list is shown as empty.
        adapter.loadItems(data.list.orEmpty())
        // The whole list is redrawn; no per-item changes are computed.
        adapter.notifyDataSetChanged()
    }

    override fun passWidgetFailure(error: Exception) {
        // The error state carries the exception.
        if (view != null) listStateLayout.setState(ListState.ERROR, exception = error)
    }

    override fun passWidgetRetry() {
        if (view != null) listStateLayout.setState(ListState.RETRY)
    }

    /**
     * Photo tap: a popup with the participant's name, role and email.
     */
    fun onParticipantsItemClickListener(list: MutableList<ParticipantVO>, position: Int) {
        // [position] indexes [list], which is the adapter's list.
        val participant = list[position]
        // A null role or email is left out, and the remaining parts go one per line. For example,
        // a name, a null role and an email give two lines.
        AlertPopupFragment.Builder(listOfNotNull(participant.name, participant.profileDisplay, participant.email)
            .joinToString("\n"), viewResources).build().show(parentFragmentManager, TAG)
    }

    companion object {
        const val TAG = "ParticipantListFragment"
    }
}
