/*
 * Shows the user's subjects from the activity's SubjectViewModel, with one section per program and
 * term. onCreateView builds the views and the SubjectListParentAdapter. onViewCreated wires the
 * refresh and the observers, then starts a load whose answers arrive through those observers. Taps
 * go to the template controller, and the last update time is kept so onResume can show it again.
 */
package com.melralor.subjects.templates.list.ui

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
import com.melralor.subjects.R
import com.melralor.subjects.module.SubjectsModuleController
import com.melralor.subjects.module.data.entities.Subject
import com.melralor.subjects.module.ui.SubjectViewModel
import com.melralor.subjects.templates.list.SubjectsListTemplateController
import java.sql.Timestamp

/**
 * The user's subjects grouped by program and term (cache first, pull to refresh); a tap opens the
 * subject's detail.
 */
class SubjectListFragment : MooFragment() {

    private lateinit var viewModel: SubjectViewModel
    private lateinit var listStateLayout: ListStateLayout
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var adapter: SubjectListParentAdapter
    /**
     * Null until the first lastUpdate value arrives.
     */
    private var lastUpdate: Timestamp? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_subject_list, container, false)
        // The instance SubjectsActivity created with its factory.
        viewModel = ViewModelProviders.of(requireActivity())[SubjectViewModel::class.java]
        listStateLayout = view.findViewById(R.id.subject_list_state)
        swipeRefreshLayout = view.findViewById(R.id.subject_swipe_refresh_layout)
        val recyclerView = view.findViewById<RecyclerView>(R.id.subject_list_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = SubjectListParentAdapter(requireContext(), this, theme)
        recyclerView.adapter = adapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listStateLayout.setViewResources(viewResources)
        listStateLayout.setSwipeRefreshLayout(swipeRefreshLayout)
        // A pull forces the list under LIST_KEY, the key the module controller also reads for
        // details and subject requests.
        swipeRefreshLayout.setOnRefreshListener { viewModel.getSubjectList(SubjectsModuleController.LIST_KEY, true) }

        // The group key is "term|name" of the program, or empty for subjects without one, and
        // groupBy keeps first-seen order. Example: subjects in program P of term T1 share the key
        // "T1|P" and form one group.
        viewModel.subjectVM.observe(viewLifecycleOwner, Observer { data ->
            adapter.loadItem(data.list.groupBy { subject ->
                subject.subjectContext.programContext?.let { "${it.term}|${it.name}" }.orEmpty()
            })
            adapter.notifyDataSetChanged()
        })
        // The value is kept for onResume, which passes it to setLastUpdate again.
        viewModel.lastUpdateVM.observe(viewLifecycleOwner, Observer {
            lastUpdate = it
            setLastUpdate(it)
        })
        viewModel.subjectListError.observe(viewLifecycleOwner, Observer {
            listStateLayout.setState(ListState.ERROR, exception = it)
        })
        // Any refreshing event shows REFRESHING; its Boolean value is not read.
        viewModel.subjectListRefreshing.observe(viewLifecycleOwner, Observer {
            listStateLayout.setState(ListState.REFRESHING)
        })

        // FETCHING shows until the first answer; the load passes false, unlike the pull.
        listStateLayout.setState(ListState.FETCHING)
        viewModel.getSubjectList(SubjectsModuleController.LIST_KEY, false)
    }

    override fun onResume() {
        super.onResume()
        setLastUpdate(lastUpdate)
    }

    /**
     * A subject row was tapped.
     */
    fun onSubjectClick(subject: Subject) {
        (templateController as SubjectsListTemplateController).onSubjectClick(subject)
    }

    companion object {
        const val TAG = "SubjectListFragment"
    }
}
