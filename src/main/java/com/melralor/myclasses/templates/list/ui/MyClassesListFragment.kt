/*
 * Shows the week's classes as a list of days. It shares the activity's view model, asks it for the
 * list when the view is created and on pull-to-refresh, and redraws whenever the view model's list
 * changes. Each redraw sorts the classes by start time, stamps each with a status against one
 * reading of the clock, groups them by weekday name and hands the groups to the adapter with the
 * selected class's position. Errors, retries and the last update time from the view model drive
 * the state layout. The class buttons only write to the log.
 */
package com.melralor.myclasses.templates.list.ui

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
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.utils.capitalizeWords
import com.melralor.core.utils.getDate
import com.melralor.core.utils.getDateToString
import com.melralor.myclasses.R
import com.melralor.myclasses.module.data.MyClassesData
import com.melralor.myclasses.module.data.MyClassesParentData
import com.melralor.myclasses.module.data.UserClass
import com.melralor.myclasses.module.ui.MyClassesViewModel
import java.sql.Timestamp
import kotlin.math.ceil

/**
 * The week's classes grouped by day. A class passed in [SELECTED_CLASS] is scrolled to and
 * expanded; a tap on a class expands or collapses it.
 */
class MyClassesListFragment : MooFragment() {

    companion object {
        const val TAG = "MyClassesListFragment"
        /**
         * Arguments key under which the template controller stores the class to select.
         */
        const val SELECTED_CLASS = "UserClass"
    }

    /**
     * Side of the screen a detail panel is shown on.
     */
    enum class SLIDING {
        LEFT, RIGHT
    }

    private lateinit var viewModel: MyClassesViewModel
    private lateinit var stateLayout: ListStateLayout
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var adapter: MyClassesParentAdapter
    /**
     * Latest update time received, kept so onResume can show it again.
     */
    private var lastUpdate: Timestamp? = null

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes no factory, so it returns the instance the activity already created with its own
        // factory.
        viewModel = ViewModelProviders.of(requireActivity()).get(MyClassesViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.myclasses_list_fragment, container, false)
        refreshLayout = view.findViewById(R.id.myclasses_refresh)
        stateLayout = view.findViewById(R.id.myclasses_state)
        val recyclerView = view.findViewById<RecyclerView>(R.id.myclasses_days)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Starts empty; showClasses fills it on every list update.
        adapter = MyClassesParentAdapter(requireContext(), emptyList(), this)
        recyclerView.adapter = adapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stateLayout.viewResources = viewResources
        stateLayout.swipeRefreshLayout = refreshLayout
        // A pull passes forceUpdate true, unlike the first load at the end of this method.
        refreshLayout.setOnRefreshListener { viewModel.getMyClassesList(templateController.id, true) }
        viewModel.myClassesVMList.observe(viewLifecycleOwner, Observer { showClasses(it) })
        viewModel.observeListError().observe(viewLifecycleOwner, Observer {
            stateLayout.setState(ListState.ERROR, exception = it)
        })
        viewModel.observeListRetry().observe(viewLifecycleOwner, Observer { stateLayout.setState(ListState.RETRY) })
        viewModel.listLastUpdate().observe(viewLifecycleOwner, Observer {
            lastUpdate = it
            setLastUpdate(it)
        })
        // FETCHING is set just before the first request goes out.
        stateLayout.setState(ListState.FETCHING)
        viewModel.getMyClassesList(templateController.id, false)
    }

    override fun onResume() {
        super.onResume()
        // Redraws the last update text from the stored value each time the screen comes back.
        setLastUpdate(lastUpdate)
    }
    //endregion

    //region List
    private fun showClasses(data: MyClassesData) {
        val now = System.currentTimeMillis()
        // A missing list counts as empty. sortedBy places null keys first, so classes whose start
        // time does not parse come before the others.
        val classes = data.list.orEmpty().sortedBy { it.startTime.getDate() }
        // The status is written into the class objects themselves, so the adapter reads it from
        // them; it is recomputed on every redraw.
        classes.forEach {
            val status = classStatus(it, now)
            it.upComing = status.first
            it.upComingDifference = status.second
        }
        // groupBy keeps the order in which keys first appear, so the days come out in start order,
        // for example Monday before Tuesday.
        val days = classes.groupBy { it.startTime.getDate().getDateToString("EEEE").capitalizeWords() }
            .map { MyClassesParentData(it.key, it.value) }
        val selected = arguments?.getSerializable(SELECTED_CLASS) as UserClass?
        val parent = days.indexOfFirst { day -> day.myClassesChildList.orEmpty().any { it.isSameClass(selected) } }
        // Example: if the selected class is the second class of the third day, parent is 2 and
        // child is 1. With no selection or no match, both stay -1 and are passed to the adapter
        // unchanged.
        val child = if (parent < 0) -1 else days[parent].myClassesChildList.orEmpty().indexOfFirst { it.isSameClass(selected) }
        adapter.loadItems(days, child, parent)
        // Scrolls only when a match was found.
        if (parent >= 0) adapter.mooScroll(parent, child)
    }

    /**
     * Data-class equality would also compare upComing and upComingDifference, which showClasses
     * rewrites, so only start time and subject token are compared.
     */
    private fun UserClass.isSameClass(other: UserClass?): Boolean =
        other != null && startTime == other.startTime && subjectContext.token == other.subjectContext.token

    /**
     * 0 = over, 1 = in progress, 2 = starting within the module's "upcomingAt" minutes (default 30)
     * with the minutes left, 3 = later.
     */
    private fun classStatus(item: UserClass, now: Long): Pair<Int, String> {
        // A start or end time that does not parse makes the class count as over.
        val start = item.startTime.getDate()?.time ?: return Pair(0, "")
        val end = item.endTime.getDate()?.time ?: return Pair(0, "")
        // Read as a string from the module's custom configuration; a missing value gives 30
        // minutes. A value that is not a string fails the cast, and a string that is not a number
        // throws in toInt.
        val upComingAt = (templateController.moduleController.getConfiguration().custom?.get("upcomingAt") as String?)
            ?.toInt() ?: 30
        // The end is checked first, so a finished class is 0 even though its start is also past.
        return when {
            end < now -> Pair(0, "")
            start <= now -> Pair(1, "")
            // Minutes left round up: a start 90 seconds away gives 1.5, shown as "2". A start
            // exactly 30 minutes away still counts as 2 with "30" when the window is 30.
            start <= now + upComingAt * 60 * 1000 -> Pair(2, ceil((start - now) / 60000.0).toInt().toString())
            else -> Pair(3, "")
        }
    }
    //endregion

    //region Class buttons
    /**
     * "Find your classroom": the app has no map screen, so the request is only logged.
     */
    fun onClickShowMap(jsonObject: Map<String, String>) {
        MooLog.d(TAG, "Classroom location requested: $jsonObject")
    }

    /**
     * "Check in": the app has no attendance screen, so the request is only logged.
     */
    fun onClickShowAttendance(data: Any?, subjectContext: SubjectContext) {
        MooLog.d(TAG, "Check-in requested for ${subjectContext.token}")
    }

    /**
     * "Go to subject": no module is named for it, so the request is only logged.
     */
    fun onclickGoToSubject(subjectContext: SubjectContext) {
        MooLog.d(TAG, "Subject requested: ${subjectContext.token}")
    }
    //endregion
}
