/*
 * Shows the subjects with grades, grouped by term and program, with fetching, error and retry
 * states. Data comes from the activity-scoped GradeViewModel. The list is requested under
 * GradeConst.list's name without forcing on start, and with forcing on swipe. Tapping a subject
 * goes through GradesListTemplateController to the grade detail.
 */
package com.melralor.grades.templates.list.ui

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
import com.melralor.grades.R
import com.melralor.grades.module.GradeConst
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.ui.GradeViewModel
import com.melralor.grades.templates.OnSubjectGradeItemClick
import com.melralor.grades.templates.list.GradesListTemplateController
import java.sql.Timestamp

/**
 * The subjects with their grades, grouped by program and term; a subject opens its grade detail.
 */
class SubjectsFragment : MooFragment(), OnSubjectGradeItemClick {

    private lateinit var viewModel: GradeViewModel
    private lateinit var listState: ListStateLayout
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var adapter: SubjectListParentAdapter
    /**
     * Remembered so onResume can show the time again.
     */
    private var lastUpdate: Timestamp? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_grades_list, container, false)
        listState = view.findViewById(R.id.grades_list_state)
        swipeRefresh = view.findViewById(R.id.grades_list_swipe_refresh)
        val recyclerView = view.findViewById<RecyclerView>(R.id.grades_list_recycler)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // Passes itself as the click listener for the subject rows.
        adapter = SubjectListParentAdapter(requireContext(), this)
        recyclerView.adapter = adapter
        viewModel = ViewModelProviders.of(requireActivity()).get(GradeViewModel::class.java)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listState.setViewResources(viewResources)
        listState.setSwipeRefreshLayout(swipeRefresh)
        swipeRefresh.setOnRefreshListener {
            listState.setState(ListState.REFRESHING)
            // Uses the same key as the first load, but with forceUpdate true.
            viewModel.getGradesList(GradeConst.list.name, true)
        }

        viewModel.observeGradeList().observe(viewLifecycleOwner, Observer {
            // One group per program and term, in the order they come.
            adapter.loadItems(it.list.groupBy { grade -> grade.programContext.term + "|" + grade.programContext.name })
            adapter.notifyDataSetChanged()
        })
        viewModel.observeLastUpdateList().observe(viewLifecycleOwner, Observer {
            lastUpdate = it
            setLastUpdate(it)
        })
        viewModel.observeListError().observe(viewLifecycleOwner, Observer {
            listState.setState(ListState.ERROR, exception = it)
        })
        viewModel.observeListRefreshing().observe(viewLifecycleOwner, Observer { listState.setState(ListState.REFRESHING) })
        viewModel.observeListRetry().observe(viewLifecycleOwner, Observer { listState.setState(ListState.RETRY) })

        // Shows the fetching state before the first, unforced request.
        listState.setState(ListState.FETCHING)
        viewModel.getGradesList(GradeConst.list.name, false)
    }

    override fun onResume() {
        super.onResume()
        setLastUpdate(lastUpdate)
    }

    /**
     * Casts the template controller, so this fragment must be shown by a
     * GradesListTemplateController.
     */
    override fun onGradeItemClickListener(data: SubjectGrade) {
        (templateController as GradesListTemplateController).onSubjectGradeSelected(data)
    }

    companion object {
        const val TAG = "SubjectsFragment"
    }
}
