/*
 * Shows the assignment list for one subject, lets the user search it, and lets the user switch
 * subjects through a picker overlay. Subject context and the picker event come from the fragment
 * arguments. The ViewModel is shared with the activity. onViewCreated registers observers on its
 * LiveData and then requests the list for the subject's token. Results that match the current
 * token replace mainList, and search input filters that list into the adapter. Picking a subject
 * clears the list, swaps the context and fetches again, and the back key closes the picker before
 * normal back handling.
 */
package com.melralor.assignments.templates.list.ui

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.melralor.assignments.R
import com.melralor.assignments.module.data.AssignmentData
import com.melralor.assignments.module.data.AssignmentList
import com.melralor.assignments.module.ui.AssignmentViewModel
import com.melralor.assignments.templates.OnListClick
import com.melralor.assignments.templates.UiToTemplateContract
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.core.ui.components.moreDetail.MoreDetailCommunication
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.ui.components.subject.SubjectPickerCommunication
import com.melralor.core.ui.components.subject.SubjectPickerLayout
import com.melralor.core.utils.getLocale
import java.sql.Timestamp

class AssignmentListFragment : MooFragment(), OnListClick, MoreDetailCommunication, SubjectPickerCommunication,
    View.OnKeyListener, SearchTextChangeListener {
    /**
     * Last list accepted for the current subject. Search results are filtered from it, and it is
     * shown whole when the search text is shorter than three characters.
     */
    private var mainList: List<AssignmentList> = ArrayList()
    private lateinit var recyclerview: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Its token tags every list request and is compared with each result's token. It must come
     * from the arguments before onViewCreated, since the first fetch and pull-to-refresh
     * dereference it with !!.
     */
    private var subjectContext: SubjectContext? = null
    private lateinit var viewModel: AssignmentViewModel
    private var adapter: AssignmentListAdapter? = null
    private lateinit var constraint: ConstraintLayout
    private lateinit var listStateLayout: ListStateLayout
    private lateinit var moreDataLayout: MoreDetailLayout
    private lateinit var appBarLayout: AppBarLayout
    private var getSubjectEvent: MooEvent? = null
    private lateinit var subjectPickerLayout: SubjectPickerLayout
    private lateinit var searchAssignment: SearchView
    /**
     * Cached from the ViewModel so onResume can show the last-update time again without waiting
     * for a new emission.
     */
    private var lastUpdateAssignment: Timestamp? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_assignment_list, container, false)
        arguments?.let {
            if (it.containsKey("subjectContext")) {
                subjectContext = it.get("subjectContext") as SubjectContext
            }
            if (it.containsKey("getSubject")) {
                getSubjectEvent = it.getSerializable("getSubject") as MooEvent
            }
        }
        // Scoped to the activity rather than this fragment, so the LiveData and its last value
        // outlive this view. The activity must be attached here because of !!.
        viewModel = ViewModelProviders.of(this.activity!!)[AssignmentViewModel::class.java]
        initViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The root view must be focusable and focused so that key events, including back, reach
        // onKey.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(this)

        listStateLayout.setViewResources(viewResources)
        // The change-subject control is only set up when a subject came in the arguments.
        subjectContext?.let {
            moreDataLayout.setChangeSubject(
                it,
                this,
                getSubjectEvent,
                templateId,
                templateController.moduleController.moduleId,
                this
            )
        }

        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Refresh clears the search box and requests the list with true, where the first
                // load and subject changes pass false.
                listStateLayout.setState(ListState.REFRESHING)
                searchAssignment.setSearchText("", false)
                viewModel.getAssignmentList(subjectContext!!.token, true)
            }
        })

        // The adapter starts empty and is filled by the observer below or by onResume.
        adapter = AssignmentListAdapter(ArrayList<AssignmentList>(), viewResources, this)
        recyclerview.adapter = adapter

        // Each emission pairs the token it was fetched for (first) with the data (second).
        viewModel.assignmentsVMList.observe(viewLifecycleOwner,
            Observer<Pair<String, AssignmentData>> {
                val token = it.first

                // Shown again on every result because an error hides it.
                appBarLayout.visibility = View.VISIBLE
                // A result whose token is not the current subject's leaves the stored list as it is.
                // Neither branch below then runs, so the adapter keeps what it already shows. A late
                // reply for a previously picked subject therefore cannot overwrite the list.
                mainList = if (subjectContext?.token == token) {
                    it.second.list
                } else {
                    mainList
                }

                // An empty result shows the emptyList message with its image. The search no-result
                // state instead uses noRecordFound without the image.
                if (subjectContext?.token == token && mainList.isEmpty()) {
                    listStateLayout.setEmptyMessage(this@AssignmentListFragment.getString("emptyList"))
                    listStateLayout.showEmptyImage(true)
                    listStateLayout.setState(ListState.EMPTY)
                } else if (subjectContext?.token == token && mainList.isNotEmpty()) {
                    adapter?.loadItems(mainList)
                    adapter?.notifyDataSetChanged()
                }
            })

        viewModel.listLastUpdate().observe(viewLifecycleOwner, Observer<Timestamp> {
            lastUpdateAssignment = it
            setLastUpdate(lastUpdateAssignment)
        })

        // Hides the app bar along with the list, and the next accepted result brings the bar back.
        viewModel.observeListError().observe(viewLifecycleOwner, Observer<Exception> {
            appBarLayout.visibility = View.GONE
            listStateLayout.setState(ListState.ERROR, exception = it)
        })

        viewModel.observeListRefreshing().observe(viewLifecycleOwner, Observer<Boolean> {
            listStateLayout.setState(ListState.REFRESHING)
        })

        viewModel.observeListRetry().observe(viewLifecycleOwner, Observer<Boolean> {
            listStateLayout.setState(ListState.RETRY)
        })

        // FETCHING is set before the request, so the state layout shows loading until an observer
        // changes the state.
        listStateLayout.setState(ListState.FETCHING)
        viewModel.getAssignmentList(subjectContext!!.token, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The swipe layout is handed over only here, after onViewCreated has already set FETCHING
        // and started the first request.
        listStateLayout.setSwipeRefreshLayout(swipeRefreshLayout)
    }

    override fun onResume() {
        super.onResume()
        setLastUpdate(lastUpdateAssignment)

        // Reapplies the current filter when the fragment comes back. Three or more characters
        // filter the list, so "abc" filters and "ab" shows the whole mainList.
        if (searchAssignment.getSearchString().toString().length > 2) {
            adapter?.loadItems(searchList(searchAssignment.getSearchString().toString().toLowerCase(AndroidApplication.applicationContext().getLocale())))
            adapter?.notifyDataSetChanged()
        } else {
            adapter?.loadItems(mainList)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun initViews(view: View) {
        recyclerview = view.findViewById(R.id.assignment_list_recyclerview)
        constraint = view.findViewById(R.id.constraint)
        recyclerview.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        listStateLayout = view.findViewById(R.id.assignment_list_state)
        moreDataLayout = view.findViewById(R.id.more)
        subjectPickerLayout = view.findViewById(R.id.subject_picker_assignment_layout)
        searchAssignment = view.findViewById(R.id.search_assignment)
        searchAssignment.setUpSearchView(this@AssignmentListFragment)
        appBarLayout = view.findViewById(R.id.appBarLayout)
        appBarLayout.setExpanded(false)

        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Pull-to-refresh only while the list is scrolled to its top
                val topPos: Int = if (recyclerView.getChildCount() == 0) 0 else recyclerView.getChildAt(0).top
                (swipeRefreshLayout as SwipeRefreshLayout).isEnabled = topPos >= 0

                // Negative dy means the user is scrolling toward the top, which expands the
                // collapsed app bar.
                if (dy < 0) {
                    appBarLayout.setExpanded(true)
                }
            }
        })

        applyTheme()
    }

    fun applyTheme() {
        // The background is only changed when the parentView style exists and defines a colour.
        theme.getStyle("parentView").also {
            it?.backgroundColor?.let {
                constraint.setBackgroundColor(it)
            }
        }
    }

    /**
     * Case-insensitive substring match over mainList: the title is checked first, then the
     * description if present. The caller must pass an already lowercased key. For example, with
     * the key "math", an item titled "Math HW" matches on the title, and continue keeps it from
     * being added a second time by a matching description.
     */
    private fun searchList(searchKey: String): List<AssignmentList> {
        var searchList: MutableList<AssignmentList> = mutableListOf()

        for (assignmentList in mainList) {
            if (assignmentList.title.toLowerCase(AndroidApplication.applicationContext().getLocale()).contains(searchKey)) {
                searchList.add(assignmentList)
                continue
            }

            if (assignmentList.description != null
                && assignmentList.description.toLowerCase(AndroidApplication.applicationContext().getLocale()).contains(searchKey)
            ) {
                searchList.add(assignmentList)
            }
        }

        // Side effect: when nothing matches, the state layout switches to EMPTY with the
        // noRecordFound message, its own style and no image. An empty list is still returned.
        if (searchList.isEmpty()) {
            listStateLayout.setEmptyMessage(getString("noRecordFound"))
            applyThemeForNoRecord()
            listStateLayout.showEmptyImage(false)
            listStateLayout.setState(ListState.EMPTY)
        }

        return searchList
    }

    private fun applyThemeForNoRecord() {
        theme.getStyle("assignments_list_searchNoRecords")?.let {
            listStateLayout.getEmptyMooText().setStyle(it)
        }
    }

    /**
     * Clears the shown list first, so the old subject's items disappear at once. The context is
     * replaced before the request, so only a reply carrying the new token will be accepted by the
     * list observer.
     */
    private fun sendDialogSubjectData(subjectContext: SubjectContext) {
        this.subjectContext = subjectContext
        mainList = ArrayList<AssignmentList>()
        adapter?.loadItems(mainList)
        adapter?.notifyDataSetChanged()
        moreDataLayout.setSubjectContext(
            subjectContext,
            this.templateController.moduleController.moduleId,
            templateId
        )
        listStateLayout.setState(ListState.FETCHING)
        viewModel.getAssignmentList(subjectContext.token, false)
    }

    private fun hideSoftKeyboard() {
        val imm: InputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard for whichever view in the activity currently holds focus.
        imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
    }

    /**
     * Takes focus back to the root view after the picker opens, so back presses keep reaching
     * onKey.
     */
    private fun requestFocusAgain() {
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
    }

    override fun onClickItem(data: AssignmentList) {
        (templateController as UiToTemplateContract).onClickItem(data)
    }

    override fun onMoreDetailClick() {
        hideSoftKeyboard()
        subjectPickerLayout.visibility = View.VISIBLE
        subjectPickerLayout.setUpSubjectPickerView(getSubjectEvent, theme, this)
        requestFocusAgain()
    }

    override fun subjectPickerClickOutside() {
        subjectPickerLayout.visibility = View.GONE
    }

    /**
     * The picker is hidden before the reload starts, and the reload takes the chosen subject's
     * token.
     */
    override fun onSubjectClick(subjectContext: SubjectContext) {
        subjectPickerLayout.visibility = View.GONE
        sendDialogSubjectData(subjectContext)
    }

    /**
     * Returns true, consuming the event, only when back arrives while the picker is visible. The
     * action is not checked, so the key-down hides the picker and is consumed. The following
     * key-up then finds the picker gone and returns false.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        var isSubjectView = false
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (subjectPickerLayout.visibility == View.VISIBLE) {
                    subjectPickerLayout.visibility = View.GONE
                    isSubjectView = true
                }
            }
        }
        return isSubjectView
    }

    /**
     * Uses the same three-character threshold as onResume. Shorter text restores the full mainList
     * in the adapter.
     */
    override fun onSearchText(searchText: String) {
        if (searchText.length > 2) {
            adapter?.loadItems(searchList(searchText.toLowerCase(AndroidApplication.applicationContext().getLocale())))
            adapter?.notifyDataSetChanged()
        } else {
            adapter?.loadItems(mainList)
            adapter?.notifyDataSetChanged()
        }
    }
}
