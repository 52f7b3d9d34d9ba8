/*
 * Lists the students of a subject with their grade in one component, with fetching, error and
 * retry states. The component and subject are read from the arguments set by
 * StudentListTemplateController. load asks the activity-scoped GradeViewModel for the list by
 * subject token and component id, without forcing on start and with forcing on swipe. Answers for
 * other subjects are dropped. StudentListAdapter calls back onGradeClick to open a student's
 * grades and onStudentItemClickListener to show a popup.
 */
package com.melralor.grades.templates.studentList.ui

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
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.core.ui.components.popup.AlertPopupFragment
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Student
import com.melralor.grades.module.ui.GradeViewModel
import com.melralor.grades.templates.studentList.StudentListTemplateController
import java.sql.Timestamp

/**
 * The students of a subject with their grade in one component; a student opens their grades, a
 * photo shows their name and email.
 */
class StudentListFragment : MooFragment() {

    private lateinit var viewModel: GradeViewModel
    private lateinit var subjectContext: SubjectContext
    private lateinit var component: Component
    private lateinit var listState: ListStateLayout
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var adapter: StudentListAdapter
    /**
     * Kept so onResume can show the last update time again.
     */
    private var lastUpdate: Timestamp? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_grade_student_list, container, false)
        // requireArguments throws when no arguments are set, and both keys must be present or the
        // casts fail.
        subjectContext = requireArguments().getSerializable("subjectContext") as SubjectContext
        component = requireArguments().getSerializable("component") as Component
        view.findViewById<MoreDetailLayout>(R.id.grade_students_more_data)
            .setSubjectContext(subjectContext, templateController.moduleController.moduleId, templateId)
        view.findViewById<MooText>(R.id.grade_students_title).apply {
            text = component.partialGrade.gradeTitle
            theme.getStyle("componentTitle")?.let { setStyle(it) }
        }
        listState = view.findViewById(R.id.grade_students_state)
        swipeRefresh = view.findViewById(R.id.grade_students_swipe_refresh)
        val recyclerView = view.findViewById<RecyclerView>(R.id.grade_students_recycler)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // Starts empty and is filled only by the student list observer.
        adapter = StudentListAdapter(this, viewResources, emptyList())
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
            // A forced reload, unlike the first load at the end of this method.
            load(true)
        }

        viewModel.observeGradeStudentList().observe(viewLifecycleOwner, Observer {
            // The list is shared by every subject: only this subject's answer is shown.
            if (it.first == subjectContext.token) {
                // Replaces all rows with the list from this answer.
                adapter.loadItems(it.second.list)
                adapter.notifyDataSetChanged()
            }
        })
        viewModel.observeLastUpdateGradeStudentList().observe(viewLifecycleOwner, Observer {
            lastUpdate = it
            setLastUpdate(it)
        })
        viewModel.observeGradeStudentListError().observe(viewLifecycleOwner, Observer {
            listState.setState(ListState.ERROR, exception = it)
        })
        viewModel.observeGradeStudentListRefreshing().observe(viewLifecycleOwner, Observer { listState.setState(ListState.REFRESHING) })
        viewModel.observeGradeStudentListRetry().observe(viewLifecycleOwner, Observer { listState.setState(ListState.RETRY) })

        listState.setState(ListState.FETCHING)
        // The first load does not force an update, so the view model may answer with data it
        // already has.
        load(false)
    }

    override fun onResume() {
        super.onResume()
        setLastUpdate(lastUpdate)
    }

    private fun load(forceUpdate: Boolean) {
        // A component without an id sends an empty string as the id.
        viewModel.getGradesStudentList(subjectContext.token, component.id.orEmpty(), forceUpdate)
    }

    /**
     * A student row: opens the student's grades in the subject.
     */
    fun onGradeClick(student: Student) {
        (templateController as StudentListTemplateController).onStudentSelected(student, subjectContext)
    }

    /**
     * A student's photo: a popup with the student's name and email.
     */
    fun onStudentItemClickListener(list: List<Student>, position: Int) {
        // position must be a valid index of list, or this throws.
        val student = list[position]
        // listOfNotNull drops a missing name or email. With only a name, the popup shows just the
        // name; with both, it shows the name, a line break, then the email; with neither, the text
        // is empty.
        AlertPopupFragment.Builder(listOfNotNull(student.name, student.email).joinToString("\n"), viewResources)
            .build().show(parentFragmentManager, TAG)
    }

    companion object {
        const val TAG = "StudentListFragment"
    }
}
