/*
 * Draws the transcript of the first program in the response. On the list screen it shows the
 * summary card and the semesters; when its template id is the summary template, it shows the
 * summary card alone. Data comes from the activity's TranscriptViewModel, which both screens
 * share, and the list, error and retry streams each set the ListStateLayout state. Pull-to-refresh
 * forces a fetch, while the first load may be served from the cache.
 */
package com.melralor.transcript.templates.list.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.MooFragment
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.transcript.R
import com.melralor.transcript.module.TranscriptModuleController
import com.melralor.transcript.module.data.Info
import com.melralor.transcript.module.ui.TranscriptViewModel
import com.melralor.transcript.templates.TranscripContract

/**
 * The first program's transcript: the compact summary card and the semesters; under the
 * "summary" template, the full summary card alone.
 */
class TranscriptListFragment : MooFragment(), TranscripContract {

    companion object {
        const val TAG = "TranscriptListFragment"
    }

    private lateinit var viewModel: TranscriptViewModel
    private lateinit var stateLayout: ListStateLayout
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var adapter: TranscriptListAdapter
    /**
     * Read once, on first use, by comparing the template controller's id with SUMMARY_TEMPLATE.
     */
    private val summaryScreen by lazy { templateController.id == TranscriptModuleController.SUMMARY_TEMPLATE }

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched without a factory, so TranscriptActivity must already have created the view
        // model.
        viewModel = ViewModelProviders.of(requireActivity()).get(TranscriptViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.transcript_fragment_list, container, false)
        refreshLayout = view.findViewById(R.id.transcript_refresh)
        stateLayout = view.findViewById(R.id.transcript_state)
        val recyclerView = view.findViewById<RecyclerView>(R.id.transcript_list)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The first argument is true on the list screen and false on the summary screen; the list
        // stays empty until data arrives.
        adapter = TranscriptListAdapter(!summaryScreen, requireContext(), emptyList(), this, this)
        recyclerView.adapter = adapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stateLayout.viewResources = viewResources
        stateLayout.swipeRefreshLayout = refreshLayout
        // A pull to refresh passes true, so the repository is asked to skip its cache.
        refreshLayout.setOnRefreshListener { viewModel.getList(true) }
        viewModel.observeList().observe(viewLifecycleOwner, Observer { data ->
            val program = data.programs.firstOrNull()
            // With no programs the list is emptied and EMPTY shows. On the summary screen the list
            // is exactly the one summary. Otherwise setTranscriptData fills the list from the
            // program.
            when {
                program == null -> adapter.list = emptyList()
                summaryScreen -> adapter.list = listOf(program.summary)
                else -> adapter.setTranscriptData(program)
            }
            adapter.notifyDataSetChanged()
            stateLayout.setState(if (adapter.list.isEmpty()) ListState.EMPTY else ListState.NONE)
        })
        viewModel.observeListError().observe(viewLifecycleOwner, Observer {
            stateLayout.setState(ListState.ERROR, exception = it)
        })
        viewModel.observeListRetry().observe(viewLifecycleOwner, Observer { stateLayout.setState(ListState.RETRY) })
        // The observers become active only when the view lifecycle reaches STARTED, which is after
        // this method. Any value they deliver, including one the shared view model already holds,
        // therefore replaces FETCHING.
        stateLayout.setState(ListState.FETCHING)
        viewModel.getList()
    }
    //endregion

    //region TranscripContract
    /** Opens the info page in the browser. */
    override fun goToInfo(info: Info) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.url)))
    }

    /**
     * Asks the module to push the summary template; the fragment pushed there sees that template
     * id and shows only the summary.
     */
    override fun goToSummary() {
        (templateController.moduleController as TranscriptModuleController).show(TranscriptModuleController.SUMMARY_TEMPLATE)
    }
    //endregion
}
