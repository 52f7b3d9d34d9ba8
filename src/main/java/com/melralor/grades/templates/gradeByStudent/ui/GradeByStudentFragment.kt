/*
 * Shows one student's grade components for a subject as a list, with fetching, error and retry
 * states. The student and subject come from the arguments set by GradeByStudentTemplateController.
 * The list is filled from the activity-scoped GradeViewModel, which is asked for the student's
 * detail once on start and again on swipe-to-refresh. Answers for other subjects are filtered out
 * by token. Rows call back getImageMooFragment for their icons and onClickMoreInfo to open a
 * MoreDetailDialogFragment.
 */
package com.melralor.grades.templates.gradeByStudent.ui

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
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Student
import com.melralor.grades.module.ui.GradeViewModel
import com.melralor.grades.templates.OnMoreInfoClickListener
import com.melralor.grades.templates.detail.ui.professor.MoreDetailDialogFragment
import java.sql.Timestamp

/**
 * One student's grades in a subject: the component tree, each leaf with its more-info button.
 */
class GradeByStudentFragment : MooFragment(), OnMoreInfoClickListener {

    /**
     * Scoped to the activity, so it and its LiveData outlive this fragment and are shared with the
     * other grades screens.
     */
    private lateinit var viewModel: GradeViewModel
    private lateinit var subjectContext: SubjectContext
    private lateinit var student: Student
    private lateinit var listState: ListStateLayout
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var adapter: GradeDetailListAdapter
    /**
     * Kept so onResume can show the last update time again when the fragment comes back to the
     * front.
     */
    private var lastUpdate: Timestamp? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_grade_by_student, container, false)
        // requireArguments throws when no arguments are set, and both keys must be present or the
        // casts fail.
        subjectContext = requireArguments().getSerializable("subjectContext") as SubjectContext
        student = requireArguments().getSerializable("student") as Student
        view.findViewById<MoreDetailLayout>(R.id.grade_by_student_more_data)
            .setSubjectContext(subjectContext, templateController.moduleController.moduleId, templateId)
        view.findViewById<MooText>(R.id.grade_by_student_name).apply {
            text = student.name
            theme.getStyle("studentName")?.let { setStyle(it) }
        }
        listState = view.findViewById(R.id.grade_by_student_state)
        swipeRefresh = view.findViewById(R.id.grade_by_student_swipe_refresh)
        val recyclerView = view.findViewById<RecyclerView>(R.id.grade_by_student_recycler)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // Starts empty; rows arrive only through the detail observer below.
        adapter = GradeDetailListAdapter(requireContext(), emptyList(), this)
        recyclerView.adapter = adapter
        viewModel = ViewModelProviders.of(requireActivity()).get(GradeViewModel::class.java)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listState.setViewResources(viewResources)
        listState.setSwipeRefreshLayout(swipeRefresh)
        // A pull asks for fresh data with forceUpdate true, while the first load at the end of
        // this method passes false.
        swipeRefresh.setOnRefreshListener {
            listState.setState(ListState.REFRESHING)
            viewModel.getGradesDetailsByStudent(true, subjectContext.token, student.token)
        }

        viewModel.observeGradeDetailByStudent().observe(viewLifecycleOwner, Observer {
            // The detail is shared by every subject: only this subject's answer is shown.
            if (it.first == subjectContext.token) {
                val list = it.second.list
                // The adapter gets the whole list plus the roots, which are the components with a
                // null parentId. For example, component A with no parent and component B with
                // parent A give the roots [A].
                adapter.loadItem(list, list.filter { component -> component.parentId == null })
                adapter.notifyDataSetChanged()
            }
        })
        // Stores the time as well as showing it, so onResume can show it again.
        viewModel.observeLastUpdateDetailByStudent().observe(viewLifecycleOwner, Observer {
            lastUpdate = it
            setLastUpdate(it)
        })
        viewModel.observeDetailByStudentError().observe(viewLifecycleOwner, Observer {
            listState.setState(ListState.ERROR, exception = it)
        })
        viewModel.observeDetailByStudentRefreshing().observe(viewLifecycleOwner, Observer { listState.setState(ListState.REFRESHING) })
        viewModel.observeDetailByStudentRetry().observe(viewLifecycleOwner, Observer { listState.setState(ListState.RETRY) })

        // Shows the fetching state, then makes the first request without forcing an update.
        listState.setState(ListState.FETCHING)
        viewModel.getGradesDetailsByStudent(false, subjectContext.token, student.token)
    }

    override fun onResume() {
        super.onResume()
        setLastUpdate(lastUpdate)
    }

    /**
     * The drawable of the image [key] of this template (0 when there is none).
     */
    fun getImageMooFragment(key: String): Int = getImage(key)

    /**
     * Shows the component's additional information in a dialog.
     */
    override fun onClickMoreInfo(data: Component) {
        val dialog = MoreDetailDialogFragment()
        dialog.arguments = Bundle().apply {
            putSerializable("viewResources", viewResources)
            putString("title", viewResources.getString("moreDetailTitle"))
            // Copies the component's moreInfo into an ArrayList, which is empty when moreInfo is
            // null, so the dialog always gets a serializable list.
            putSerializable("map", ArrayList<MoreInfo>(data.moreInfo.orEmpty()))
        }
        // Shown on the parent fragment manager under a fixed tag.
        dialog.show(parentFragmentManager, "grades_student_detail_more_info")
    }

    companion object {
        const val TAG = "GradeByStudentFragment"
    }
}
