/*
 * Shows the user's class timetable for one week: a day-grouped scrolling list in portrait, or a
 * grid drawn by LandScapeViewLogic in landscape. Data arrives through the activity-scoped
 * SubjectsEnrollmentViewModel's class-list LiveData. On each update the fragment stamps every
 * class with a time status from its UTC start and end, groups the classes by weekday name, narrows
 * them by the saved filter if one is active, and hands the result to the portrait adapter or the
 * landscape logic. The fields list, filterMainList, isFilterApply and pairPosition are shared by
 * that observer, the public filter callbacks and the search listener. The call order matters:
 * onCreate gets the view model, onCreateView reads arguments and binds views through initView, and
 * onViewCreated wires adapters, observers and buttons. Views are bound for the current orientation
 * only, so lateinit fields that belong to the other orientation must not be touched.
 */
package com.melralor.subjectsenrollment.templates.schedule.android

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.utils.addAlpha
import com.melralor.core.utils.getLocale
import com.melralor.subjectsenrollment.R
import com.melralor.subjectsenrollment.module.Templates
import com.melralor.subjectsenrollment.module.android.SubjectsEnrollmentViewModel
import com.melralor.subjectsenrollment.module.data.MyClassesData
import com.melralor.subjectsenrollment.module.data.MyClassesParentData
import com.melralor.subjectsenrollment.module.data.UserClass
import com.melralor.subjectsenrollment.templates.GotoSubject
import com.melralor.subjectsenrollment.templates.schedule.ScheduleListTemplateController

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.roundToInt

/**
 * Receives subject clicks through GotoSubject, back-key events on the root view through
 * View.OnKeyListener, and typed queries through SearchTextChangeListener.
 */
class MyClassesListFragment : MooFragment(), GotoSubject, View.OnKeyListener,
    SearchTextChangeListener {

    /**
     * Created once in onCreateView, or lazily by getFilteredData if that runs first; it is reused
     * afterwards.
     */
    private var filterLogic: FilterLogic? = null
    /**
     * The class passed in the "UserClass" argument; getParentChildPosition looks it up by weekday
     * and start time to pick the item to scroll to.
     */
    private var userClass: UserClass? = null
    private lateinit var nextIcon: MooImage
    private lateinit var prevIcon: MooImage
    private lateinit var nextText: MooText
    private lateinit var prevText: MooText
    private lateinit var search: SearchView
    private lateinit var weekTitle: MooText
    private lateinit var btnPrev: ConstraintLayout
    private lateinit var btnNext: ConstraintLayout
    private lateinit var filterButton: MooImage
    private lateinit var filterMyClassesLayout: FilterLayout
    /**
     * (group index, class index within group) of the class to highlight. (-1, -1) means none. It
     * is passed to adapter.loadItems as (second, first).
     */
    private var pairPosition: Pair<Int, Int> = Pair(0, 0)
    /**
     * Width of the "coming soon" window in minutes. manageClassStatus unwraps it with !!, and it
     * is only ever set from Bundle.getInt, so it stays non-null.
     */
    private var upComingAt: Int? = 0
    private lateinit var myClassesViewModel: SubjectsEnrollmentViewModel
    private lateinit var myClassesRecyclerView: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var adapter: MyClassesParentAdapter
    private lateinit var adapterDetail: MyClassesChildAdapter
    private lateinit var mContext: Context
    /**
     * All classes grouped by weekday, before any filter or search; it is the base for both.
     */
    var list = listOf<MyClassesParentData>()
    /**
     * The filtered grouping, used in place of list whenever isFilterApply is true.
     */
    private var filterMainList = listOf<MyClassesParentData>()
    private var nextWeek: String = ""
    /**
     * Saved across rotation. When it is empty, onViewCreated hides the week navigation and starts
     * a fetch.
     */
    private var currentWeek: String = ""
    private var myClassesData: MyClassesData? = null
    /**
     * The last value from listLastUpdate, kept so onResume can show it again.
     */
    private var lastUpdateList: Timestamp? = null
    /**
     * While true, the next list update scrolls to userClass. Pull-to-refresh and both week buttons
     * reset it to false.
     */
    private var isNoClassesAvailable: Boolean = false
    private var popupLeftWindow: PopupWindow? = null
    /**
     * Rebuilt on every landscape detail tap: listDetail holds the tapped class and
     * topeDeHorarrioList holds the other classes passed with it.
     */
    private var listDetail = mutableListOf<UserClass>()
    private var topeDeHorarrioList = mutableListOf<UserClass>()
    private var previousWeek: String = ""
    private lateinit var scheduleView: ConstraintLayout
    private lateinit var columnHeaders: ConstraintLayout
    private lateinit var weekSeparator: MooShape
    private lateinit var title: MooText
    private var minuteHeight: String = "1"
    private var minBlockWidth: String = "120"
    private lateinit var landScapeViewLogic: LandScapeViewLogic
    private lateinit var filterMutableData: FilterMutableData
    /**
     * Mirrors the view model's saved filter state; only toggleFilterIcon sets it to true.
     */
    private var isFilterApply = false

    /**
     * The view model is scoped to the activity, so it outlives rotation and keeps the filter state
     * and class list that this fragment reads back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Getting viewModel reference
        myClassesViewModel =
            ViewModelProviders.of(activity!!).get(SubjectsEnrollmentViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //Inflating layout
        val view: View = inflater.inflate(
            R.layout.fragment_schedule_list, container,
            false
        )
        if(filterLogic == null){
            filterLogic = FilterLogic(this)
        }
        // Restoring a non-empty week skips the initial fetch in onViewCreated, so after rotation
        // the list comes only from what the observed LiveData delivers.
        currentWeek = savedInstanceState?.getString("CurrentWeek", "") ?: ""
        arguments?.let {
            if (it.containsKey("UserClass")) {
                userClass = it.getSerializable("UserClass") as UserClass?
            }
            if (it.containsKey("upComingAt")) {
                upComingAt = it.getInt("upComingAt")
            }
            if (it.containsKey("isNoClassesAvailable")) {
                isNoClassesAvailable = it.getBoolean("isNoClassesAvailable")
            }
        }

        mContext = context!!
        setScreenName("announcements")

        // Binds every lateinit view used later; onViewCreated depends on this having run.
        initView(view)
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        //Saving current week in case of orientation changed
        outState.putString("CurrentWeek", currentWeek)
        super.onSaveInstanceState(outState)
    }

    /**
     * Forwards subject clicks from the adapters to the template controller, which must be a
     * ScheduleListTemplateController or the cast throws.
     */
    override fun onclickGoToSubject(subjectContext: SubjectContext) {
        (templateController as ScheduleListTemplateController).onClickGoToSubject(subjectContext)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The swipe layout exists as a pull-to-refresh target only in portrait, so ListStateLayout
        // is linked to it only there.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //Setting swipe refresh layout with list state layout so that we can switch between it easily
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.setSwipeRefreshLayout(swipeRefresh)
        }
    }

    override fun onResume() {
        super.onResume()
        // The side menu stays available in portrait; landscape is full screen and disables it.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            enableSideMenu()
            setLastUpdate(lastUpdateList)
        } else {
            disableSideMenu()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view must hold focus so that onKey receives the back key, which closes the
        // filter panel.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(this)
        // Lets the sensor rotate the activity, so turning the device switches between the list and
        // grid layouts.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
            ?.setViewResources(viewResources)

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // A pull resets the scroll target, clears the saved schedule filter and the search
            // text, and refetches. The observer then redraws everything.
            swipeRefresh.setOnRefreshListener {
                isNoClassesAvailable = false
                requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                    ?.setState(ListState.REFRESHING)
                myClassesViewModel.getMyClassesList(viewResources)
                myClassesViewModel.clearFilterData(Templates.schedule.name)
                isFilterApply = false
                search.setSearchText("", false)
            }


            //Adding recycler list to adapter
            myClassesData?.let {
                // myClassesData is null on a fresh instance, so list is empty here until the first
                // observer callback.
                list = getGroup(it.list ?: listOf())
            }

            adapter = MyClassesParentAdapter(mContext, list, this)
            myClassesRecyclerView.adapter = adapter
            adapter.notifyDataSetChanged()

            //Enable swipe refresh only when the list is scrolled to the top
            myClassesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val topRowVerticalPosition =
                        if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(
                            0
                        ).top
                    swipeRefresh.isEnabled = topRowVerticalPosition >= 0 || false
                }
            }
            )

            //Set last updated value
            myClassesViewModel.listLastUpdate().observe(viewLifecycleOwner, Observer {
                this.lastUpdateList = it
                setLastUpdate(it)
            })
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.setFetchingMessage(getString("fetchList"))
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.setEmptyMessage(getString("emptyList"))
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.setErrorMessage(getString("errorList"))
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.setRetryMessage(getString("retryList"))
            myClassesViewModel.observeListError()
                .observe(viewLifecycleOwner, Observer {
                    requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                        ?.setState(ListState.ERROR, exception = it)
                })
            myClassesViewModel.observeListRefreshing()
                .observe(viewLifecycleOwner, Observer {
                    requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                        ?.setState(ListState.REFRESHING)
                })
            myClassesViewModel.observeListRetry()
                .observe(viewLifecycleOwner, Observer {
                    requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                        ?.setState(ListState.RETRY)
                })
            // Starts in the fetching state; the error, retry and refreshing observers above switch
            // it later.
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.setState(ListState.FETCHING)
            swipeRefresh.isEnabled = true
        } else {
            //For landscape we need to start full screen
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            swipeRefresh.isEnabled = false
            // Landscape shows no pull-to-refresh. The spinner is enabled only briefly while a week
            // change loads, and the observer disables it again.
            landScapeViewLogic = LandScapeViewLogic(scheduleView, this, columnHeaders)
            landScapeViewLogic = LandScapeViewLogic(scheduleView, this, columnHeaders)
            myClassesData?.let {
                landScapeViewLogic.loadData(
                    it,
                    minuteHeight.toDouble(),
                    minBlockWidth.toDouble()
                )
            }
        }

        //Observing class list updates
        myClassesViewModel.getMyClassesVMList()
            .observe(viewLifecycleOwner, Observer { myClassesData ->
                this.myClassesData = myClassesData

                weekTitle.visibility = View.VISIBLE
                weekTitle.text = getString("week")
                nextAndPrevBehaviourHandling(myClassesData)
                val userClassList = mutableListOf<UserClass>()
                // Changes the UserClass objects in place: upComing gets a status code from 0 to 3,
                // and upComingDifference gets the minutes until start (only for code 2).
                if (myClassesData?.list != null) {
                    for (i in 0 until myClassesData.list!!.size) {
                        val upComingResponse = manageClassStatus(myClassesData.list!![i])
                        myClassesData.list!![i].upComing = upComingResponse.first
                        myClassesData.list!![i]
                            .upComingDifference = upComingResponse.second
                        userClassList.add(myClassesData.list!![i])
                    }
                    myClassesData.filterData?.let {
                        initFilter(it)
                    }
                }

                // Must run before the filter checks below, because it refreshes isFilterApply from
                // the view model.
                toggleFilterIcon()

                list = getGroup(userClassList)

                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    swipeRefresh.isRefreshing = false


                    //Setting position of child
                    if (isNoClassesAvailable) {
                        // Returns (0, 0) when no group matches the weekday, and (group, -1) when
                        // the day matches but no class starts at the same time. In the second case
                        // no scroll happens.
                        pairPosition = getParentChildPosition(list)

                        //Smooth scroll to the selected class
                        if (pairPosition.second != -1) {
                            smoothSnapToPosition(
                                myClassesRecyclerView, pairPosition.first,
                                pairPosition.second
                            )
                        }
                    } else {
                        // Without a target the list scrolls to the first group and nothing is
                        // highlighted.
                        pairPosition = Pair(-1, -1)
                        smoothSnapToPosition(myClassesRecyclerView, 0)
                    }

                    if (isFilterApply) {
                        filterMainList = getFilteredData(list)
                        adapter.loadItems(
                            filterMainList,
                            pairPosition.second,
                            pairPosition.first
                        )
                    } else {
                        adapter.loadItems(list, pairPosition.second, pairPosition.first)
                    }
                    adapter.notifyDataSetChanged()


                } else {
                    swipeRefresh.isRefreshing = false
                    swipeRefresh.isEnabled = false
                    title.text = getString("myclasses")
                    (templateController
                            as ScheduleListTemplateController).configuration.custom?.let {
                        // Each custom value must be a String, or the cast throws. The values stay
                        // in place for later loadData calls.
                        minuteHeight = it["minuteHeight"] as String
                    }
                    (templateController
                            as ScheduleListTemplateController).configuration.custom?.let {
                        minBlockWidth = it["blockWidth"] as String
                    }
                    if (isFilterApply) {
                        filterMainList = getFilteredData(list)
                        landScapeViewLogic.refreshViewWithFilteredData(
                            myClassesData,
                            filterMainList
                        )
                    } else {
                        landScapeViewLogic.loadData(
                            myClassesData, minuteHeight.toDouble(),
                            minBlockWidth.toDouble()
                        )
                    }
                }

            })

        // An empty week means nothing has loaded yet. Navigation stays hidden until the observer
        // shows it from the server's week data, and the first fetch starts here.
        if (currentWeek == "") {
            btnPrev.visibility = View.INVISIBLE
            btnNext.visibility = View.INVISIBLE
            weekTitle.visibility = View.INVISIBLE
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                weekSeparator.visibility = View.INVISIBLE
            }
            myClassesViewModel.getMyClassesList(viewResources)
        } else {
            btnPrev.visibility = View.VISIBLE
            btnNext.visibility = View.VISIBLE
            weekTitle.visibility = View.VISIBLE
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                weekSeparator.visibility = View.VISIBLE
            }
        }

        // The view model request takes only viewResources. The refreshing state is raised first so
        // the user sees progress until the observer replaces the list.
        btnPrev.setOnClickListener {
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                swipeRefresh.isRefreshing = true
                isNoClassesAvailable = false
                requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                    ?.setState(ListState.REFRESHING)
            } else {
                swipeRefresh.isEnabled = true
                swipeRefresh.isRefreshing = true
            }
            myClassesViewModel.getMyClassesList(viewResources)
        }
        btnNext.setOnClickListener {
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                swipeRefresh.isRefreshing = true
                isNoClassesAvailable = false
                requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                    ?.setState(ListState.REFRESHING)
            } else {
                swipeRefresh.isEnabled = true
                swipeRefresh.isRefreshing = true
            }
            myClassesViewModel.getMyClassesList(viewResources)
        }

    }

    /**
     * Copies the week labels from the response and shows each arrow only when the server gave a
     * non-empty target week. For example, nextWeek == "" hides Next while previousWeek still
     * decides Prev. currentWeek is replaced only when a value is present.
     */
    private fun nextAndPrevBehaviourHandling(myClassesData: MyClassesData?) {
        myClassesData?.weeks?.currentWeek?.let {
            currentWeek = it
        }

        //Show do not show next button
        if (myClassesData?.weeks?.nextWeek == "" || myClassesData?.weeks?.nextWeek == null) {
            btnNext.visibility = View.INVISIBLE
        } else {
            nextWeek = myClassesData.weeks.nextWeek ?: ""
            btnNext.visibility = View.VISIBLE
        }
        //Show do not show previous button
        if (myClassesData?.weeks?.previousWeek == "" || myClassesData?.weeks?.previousWeek == null) {
            btnPrev.visibility = View.INVISIBLE
        } else {
            previousWeek = myClassesData.weeks.previousWeek ?: ""
            btnPrev.visibility = View.VISIBLE
        }
    }

    private fun initView(v: View) {
        nextIcon = v.findViewById(R.id.next_icon)
        prevIcon = v.findViewById(R.id.prev_icon)
        nextText = v.findViewById(R.id.next_text)
        prevText = v.findViewById(R.id.prev_text)
        weekTitle = v.findViewById(R.id.week_title)
        nextIcon.setImage(getImage("nextArrow"))
        prevIcon.setImage(getImage("prevArrow"))
        prevText.text = getString("prev")
        nextText.text = getString("next")
        btnPrev = v.findViewById(R.id.btn_prev)
        btnNext = v.findViewById(R.id.btn_next)
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout)


        //For filters
        filterButton = v.findViewById(R.id.filter_button)
        // Starts hidden. Only the icon image changes here, through toggleFilterIcon.
        filterButton.visibility = View.INVISIBLE
        filterMyClassesLayout = v.findViewById(R.id.filter_myclasses_layout)
        filterButton.setImage(getImage("filtericon"))
        // Filters always start from the unfiltered list. Focus is taken back afterwards so the
        // back key still reaches onKey while the panel is open.
        filterButton.setOnClickListener {
            hideSoftKeyboard()
            filterLogic?.showFilter(filterMyClassesLayout,myClassesViewModel,list)
            requestFocusAgain()
        }
        // Each orientation inflates different views, so only that orientation's lateinit fields
        // are assigned.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            search = v.findViewById(R.id.search)
            search.setUpSearchView(this)
            myClassesRecyclerView = v.findViewById(R.id.myclasses_list_recyclerview)
            myClassesRecyclerView.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            applyTheme()
        } else {
            title = v.findViewById(R.id.title)
            weekSeparator = v.findViewById(R.id.week_saperator)
            scheduleView = v.findViewById(R.id.schedule_view)
            columnHeaders = v.findViewById(R.id.column_headers)
            applyThemeLand()
        }

    }

    /**
     * Every style is optional; a missing style keeps the layout's defaults.
     */
    private fun applyTheme() {

        val navStyle = this@MyClassesListFragment.theme.getStyle("sectionNavigation")
        if (navStyle != null) {
            prevText.setStyle(navStyle)
            nextText.setStyle(navStyle)
        }

        val periodStyle = this@MyClassesListFragment.theme.getStyle("sectionPeriodList")
        if (periodStyle != null) {

            weekTitle.setStyle(periodStyle)
        }

        val searchTextStyle = this@MyClassesListFragment.theme.getStyle("searchTitle")

        if (searchTextStyle != null) {
            searchTextStyle.colorId?.let {
                search.setTextColor(it)
            }
        }

        val searchTextBg = this@MyClassesListFragment.theme.getStyle("searchBoxBg")
        if(searchTextBg!=null){
            searchTextBg.backgroundColor?.let { search.setCardBackgroundColor(it) }
        }

    }

    /**
     * Same pattern as applyTheme, with the landscape style keys and views.
     */
    private fun applyThemeLand() {
        val navStyleLand =
            this@MyClassesListFragment.theme.getStyle("landscapeNavBtn")
        if (navStyleLand != null) {
            prevText.setStyle(navStyleLand)
            nextText.setStyle(navStyleLand)
        }

        val landTitleStyle =
            this@MyClassesListFragment.theme.getStyle("landscapeTitle")
        if (landTitleStyle != null) {
            title.setStyle(landTitleStyle)
        }

        val weekTitleStyle =
            this@MyClassesListFragment.theme.getStyle("landscapeActualWeek")
        if (weekTitleStyle != null) {
            weekTitle.setStyle(weekTitleStyle)
        }

        val weekUnderlineStyle =
            this@MyClassesListFragment.theme.getStyle("landscapeActualWeekUnderline")
        if (weekUnderlineStyle != null) {
            weekSeparator.setStyle(weekUnderlineStyle)
        }

        val bgStyle =
            this@MyClassesListFragment.theme.getStyle("landscapeBackground")
        if (bgStyle != null) {
            bgStyle.backgroundColor?.let { scheduleView.setBackgroundColor(it) }
        }

    }

    //Making groups / categories on the basis of day of classes
    private fun getGroup(list: List<UserClass>?): List<MyClassesParentData> {
        // groupBy keeps first-appearance order, so groups follow the order of the incoming
        // classes, not calendar order. A null list yields no groups. The weekday comes from the
        // device's default time zone: a class at 23:30 UTC lands on the next weekday on a device
        // two hours ahead.
        val groupedMap = list?.groupBy { weekDay(it.startTime) }?.toMutableMap()
            ?: listOf<UserClass>().groupBy { weekDay(it.startTime) }.toMutableMap()
        val listParent = mutableListOf<MyClassesParentData>()
        val setOfKey = groupedMap.keys
        for (key in setOfKey) {
            listParent.add(MyClassesParentData(key, groupedMap.get(key)!!))
        }
        return listParent
    }

    /**
     * Returns (code, minutes). Code 0 means it ended before now, 1 means in progress, 2 means it
     * starts within upComingAt minutes, and 3 means later. Example: upComingAt = 30 and a start 90
     * s away give ceil(1.5) = 2, so the result is (2, "2"). With upComingAt = 0, a class that has
     * not started yet always gets 3.
     */
    private fun manageClassStatus(item: UserClass): Pair<Int, String> {

        val startDate = getTimeStamp(item.startTime)
        val endDate = getTimeStamp(item.endTime)

        val mSysTime = Date()
        val startTime = startDate.time
        val endTime = endDate.time
        val currentTime = mSysTime.time

        val pair = when {
            //Previous
            endTime < currentTime -> Pair<Int, String>(0, "")
            //Present
            startTime <= mSysTime.time
                    && endTime >= mSysTime.time -> Pair<Int, String>(1, "")
            //Coming soon (within upComingAt minutes)
            startTime <= mSysTime.time + (upComingAt!! * 60) * 1000 -> {
                val round = Math.ceil(
                    ((startTime - currentTime).toDouble() / (60 * 1000))
                ).roundToInt()
                Pair<Int, String>(2, round.toString())
            }
            //Future
            else -> Pair<Int, String>(3, "")
        }

        return pair
    }

    private fun getTimeStamp(dateInUTC: String?): Date {

        // The input must carry milliseconds and a literal Z; it is read as UTC. Any other shape
        // makes parse throw.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val date: Date = sdf.parse(dateInUTC)
        return date

    }

    /**
     * Picks the first group whose weekday equals userClass's weekday. If userClass is null or no
     * group matches, the result stays (0, 0).
     */
    private fun getParentChildPosition(list: List<MyClassesParentData>): Pair<Int, Int> {
        var parentPos = 0
        var childPos = 0
        for (i in 0 until list.size) {
            if (userClass != null && list[i].day == weekDay(userClass!!.startTime)) {
                parentPos = i
                childPos = getChildPosition(list[i].myClassesChildList)
                break
            }
        }
        return Pair(parentPos, childPos)
    }

    /**
     * Matches on start time only, so among several classes with the same start the first one wins.
     * Returns -1 when none matches.
     */
    private fun getChildPosition(item: List<UserClass>?): Int {
        var pos = -1
        if (item != null) {
            for (i in 0 until item.size) {
                if (userClass != null && item[i].startTime == userClass!!.startTime) {
                    pos = i
                    break
                }
            }
        }
        return pos
    }

    /**
     * The actual scroll is done by adapter.mooScroll with the group position and, unless a class
     * index is given, child position 0.
     */
    private fun smoothSnapToPosition(
        recyclerView: RecyclerView,
        position: Int,
        childPosition: Int = 0
    ) {
        val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(
            recyclerView.context
        ) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        smoothScroller.targetPosition = position
        adapter.mooScroll(position, childPosition)
    }


    /**
     * keys is split by equality into the tapped class and all the others, and both lists are
     * replaced rather than appended before the popup is built.
     */
    override fun onDetailPopUpClick(
        data: UserClass,
        displayPosition: SLIDING,
        holder: LandScapeViewLogic.ViewHolders,
        keys: List<UserClass>
    ) {
        listDetail = mutableListOf()
        topeDeHorarrioList = mutableListOf()
        listDetail.add(data)
        for (school in keys) {
            if (school != data) {
                topeDeHorarrioList.add(school)
            }
        }
        landscapePopUp(displayPosition, holder)
    }

    /**
     * While a popup is showing, the existing one is returned unchanged, so a second tap does
     * nothing. Otherwise it builds a full-screen window with one half-width panel on the side
     * given by slide, and dims v through the overlay. Every close path dismisses the window and
     * removes that overlay.
     */
    private fun landscapePopUp(
        slide: SLIDING,
        v: LandScapeViewLogic.ViewHolders,
        isVisible: Boolean = true
    ): PopupWindow {
        if (popupLeftWindow != null && popupLeftWindow!!.isShowing) {
            return popupLeftWindow!!
        }
        val layoutInflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val customView = layoutInflater.inflate(R.layout.schedule_landscape_detail_pop_up, null)
        popupLeftWindow = PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        landScapeViewLogic.showOrHideOverlay(true, v)

        val parentLayout = customView.findViewById<RelativeLayout>(R.id.parent_relativeLayout)

        val closeRightLayout = customView.findViewById<RelativeLayout>(R.id.close_right_layout)
        val closeLeftLayout = customView.findViewById<RelativeLayout>(R.id.close_left_layout)

        val leftLinearLayout = customView.findViewById<LinearLayout>(R.id.left_linearLayout)
        val rightLinearLayout = customView.findViewById<LinearLayout>(R.id.right_linearLayout)
        val leftClose = customView.findViewById<MooImage>(R.id.left_close)
        val rightClose = customView.findViewById<MooImage>(R.id.right_close)

        val leftRecyclerView = customView.findViewById<RecyclerView>(R.id.left_recyclerView)
        val rightRecyclerView = customView.findViewById<RecyclerView>(R.id.right_recyclerView)

        val metrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        val halfScreenWidth = metrics.widthPixels /2
        leftLinearLayout.layoutParams.width = halfScreenWidth
        rightLinearLayout.layoutParams.width = halfScreenWidth

        // getImage returns 0 when no close image is configured; the layout's default image is then
        // kept.
        getImage("close").takeIf { it != 0 }?.let { res ->
                leftClose.setImage(res)
                rightClose.setImage(res)
            }

        parentLayout.setOnClickListener {
            popupLeftWindow!!.dismiss()
            landScapeViewLogic.showOrHideOverlay(false, v)
        }

        leftClose.setOnClickListener {
            popupLeftWindow!!.dismiss()
            landScapeViewLogic.showOrHideOverlay(false, v)
        }
        rightClose.setOnClickListener {
            popupLeftWindow!!.dismiss()
            landScapeViewLogic.showOrHideOverlay(false, v)
        }

        val listItemUnselectedStyle = theme.getStyle("listItemUnselected")
        listItemUnselectedStyle?.backgroundColor?.let { color ->
            closeLeftLayout.setBackgroundColor(color)
            closeRightLayout.setBackgroundColor(color)
            rightLinearLayout.setBackgroundColor(color)
            leftLinearLayout.setBackgroundColor(color)
        }

        adapterDetail = MyClassesChildAdapter(mContext, listDetail, topeDeHorarrioList, this, 0, false)
        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // Both panels start hidden, and the when below reveals only the one for slide.
        leftLinearLayout.visibility = View.GONE
        rightLinearLayout.visibility = View.GONE

        // Popup background color with the configured opacity
        this@MyClassesListFragment.theme.getStyle("landscapePopupBg")?.let { style ->
              style.backgroundColor?.let { bgColor ->
                  parentLayout.setBackgroundColor(addAlpha(bgColor, style.backgroundOpacity))
              }
        }

        when (slide) {
            SLIDING.RIGHT -> {
                if (isVisible) {
                    rightLinearLayout.visibility = View.VISIBLE
                    rightRecyclerView.layoutManager = manager
                    rightRecyclerView.adapter = adapterDetail
                    adapterDetail.screenPosition = slide
                    adapterDetail.notifyDataSetChanged()
                    popupLeftWindow?.showAtLocation(
                        requireView().findViewById<ConstraintLayout>(R.id.parent),
                        Gravity.NO_GRAVITY,
                        0,
                        0
                    )
                } else {
                    leftLinearLayout.visibility = View.GONE
                    rightLinearLayout.visibility = View.GONE
                    popupLeftWindow!!.dismiss()
                }
            }
            SLIDING.LEFT -> {
                if (isVisible) {
                    leftLinearLayout.visibility = View.VISIBLE
                    leftRecyclerView.layoutManager = manager
                    leftRecyclerView.adapter = adapterDetail
                    adapterDetail.screenPosition = slide
                    adapterDetail.notifyDataSetChanged()
                    popupLeftWindow?.showAtLocation(
                        requireView().findViewById<ConstraintLayout>(R.id.parent),
                        Gravity.NO_GRAVITY,
                        0,
                        0
                    )
                } else {
                    leftLinearLayout.visibility = View.GONE
                    rightLinearLayout.visibility = View.GONE
                    popupLeftWindow!!.dismiss()
                }
            }
        }
        return popupLeftWindow!!
    }


    /**
     * Full weekday name in the app's locale. This string is both the group key and the text
     * matched by searchList.
     */
    private fun weekDay(dateString: String?): String =
        SimpleDateFormat("EEEE", getLocale(context!!)).format(getDate(dateString))

    /**
     * Same parsing rule as getTimeStamp: fixed pattern, read as UTC.
     */
    private fun getDate(dateString: String?): Date {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val date = sdf.parse(dateString)
        return date
    }

    /**
     * Styles the empty-state text differently for an empty filter result and an empty search
     * result.
     */
    private fun applyThemeForNoRecord(isFilterNoRecord: Boolean = false) {
        if (isFilterNoRecord) {
            theme.getStyle("filterNoRecords")?.let { style ->
                requireView().findViewById<ListStateLayout>(
                    R.id.myclasses_list_state
                )?.emptyMooText?.setStyle(style)
            }
        } else {
            theme.getStyle("searchNoRecords")?.let { style ->
                requireView().findViewById<ListStateLayout>(
                    R.id.myclasses_list_state
                )?.emptyMooText?.setStyle(style)
            }
        }
    }

    /**
     * The server's filter definition becomes the default filter state. getSaveFilterData falls
     * back to it, so it must be set before that is called with no saved state in the view model.
     */
    private fun initFilter(filterData: FilterData){
        filterMutableData = FilterMutableData(list = mutableListOf(filterData))
    }

    /**
     * A filter state saved in the view model takes precedence over the server default.
     */
    fun getSaveFilterData(key:String): FilterMutableData {
        return myClassesViewModel.getFilterData(key) ?: filterMutableData
    }

    /**
     * Receives an already-filtered grouping. In portrait an empty result switches to the filter
     * empty state. The items load with positions (-1, -1), so no class is highlighted. Afterwards
     * the panel closes and the icon and isFilterApply are refreshed.
     */
    fun setFilteredData(filteredData: List<MyClassesParentData>){
        filterMainList = filteredData
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (filterMainList.isEmpty()){
                requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                    ?.setEmptyMessage(getString("filternNoRecordFound"))
                applyThemeForNoRecord(true)
                requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                    ?.showEmptyImage(false)
                requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                    ?.setState(ListState.EMPTY)
            }
            adapter.loadItems(
                filterMainList,
                -1,
                -1
            )
            adapter.notifyDataSetChanged()
        }
        else{
            landScapeViewLogic.refreshViewWithFilteredData(myClassesData,filteredData)
        }
        filterMyClassesLayout.visibility = View.GONE
        toggleFilterIcon()
    }

    /**
     * The filter is treated as applied only when the view model holds schedule filter data that
     * reports itself as applied. Missing data counts as not applied.
     */
    fun toggleFilterIcon(){
        if(myClassesViewModel.getFilterData(Templates.schedule.name)?.isFilterApplied() == true){
            filterButton.setImage(getImage("filtercoloricon"))
            isFilterApply = true
        }else{
            filterButton.setImage(getImage("filtericon"))
            isFilterApply = false
        }
    }

    /**
     * Returns the input unchanged when the view model has no saved schedule filter.
     */
    private fun getFilteredData(currentMyClassesData: List<MyClassesParentData>) : List<MyClassesParentData>{
        if(filterLogic == null){
            filterLogic = FilterLogic(this)
        }
        var mainList = currentMyClassesData
        myClassesViewModel.getFilterData(Templates.schedule.name)?.let {
            mainList = filterLogic!!.getFilterData(it,mainList)
        }
        return mainList
    }

    private fun hideSoftKeyboard() {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            (activity?.currentFocus)?.windowToken, 0
        )
    }


    /**
     * Which half of the screen the landscape detail panel occupies.
     */
    enum class SLIDING {
        LEFT, RIGHT
    }

    private fun requestFocusAgain(){
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
    }

    /**
     * The key action is not checked. While the filter panel is visible, the first back event
     * closes it and is consumed; every other key, and back with the panel closed, passes through.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        var flag = if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(filterMyClassesLayout.visibility == View.VISIBLE){
                filterMyClassesLayout.visibility = View.GONE
                true
            }else{
                false
            }
        } else false

        return flag
    }

    /**
     * A day group whose name contains the key is kept whole. For example, with an English locale,
     * "mon" keeps all of Monday. Otherwise the group is rebuilt from its matching classes, or
     * dropped if none match. An empty result also switches the list to the search empty state.
     */
    private fun searchList(data: List<MyClassesParentData>, searchKey: String):List<MyClassesParentData> {

        var mainList = mutableListOf<MyClassesParentData>()
        data.forEach { item ->
            if(item.day?.lowercase(getLocale(AndroidApplication.applicationContext()))!!.contains(searchKey.lowercase(getLocale(AndroidApplication.applicationContext())))){
                mainList.add(item)
            }else{
                val userClassList = getSearchUserClassList(searchKey.lowercase(getLocale(AndroidApplication.applicationContext())),item.myClassesChildList)
                if(userClassList.isNotEmpty()){
                    mainList.add(MyClassesParentData(item.day,userClassList))
                }
            }
        }

        if(mainList.isEmpty()){
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.setEmptyMessage(getString("noRecordFound"))
            applyThemeForNoRecord()
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.showEmptyImage(false)
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.setState(ListState.EMPTY)
        }

        return mainList
    }

    /**
     * The key must already be lowercased. A class matches if its type, section, subject name or
     * display code contains the key, compared in the app's locale.
     */
    private fun getSearchUserClassList(searchKey: String,list: List<UserClass>?):List<UserClass>{

        val userClassList = mutableListOf<UserClass>()
        list?.forEach { item ->
            if(item.type.lowercase(getLocale(AndroidApplication.applicationContext()))
                    .contains(searchKey)
                ||
                item.section!!.lowercase(getLocale(AndroidApplication.applicationContext()))
                    .contains(searchKey)
                ||
                item.subjectContext.name.lowercase(getLocale(AndroidApplication.applicationContext())).contains(searchKey)
                ||
                item.subjectContext.displayCode.lowercase(getLocale(AndroidApplication.applicationContext())).contains(searchKey)
            ){
                userClassList.add(item)
            }
        }
        return userClassList
    }

    override fun onSearchText(searchText: String) {
        MooLog.d("SEARCHTEXT", searchText)
        // Queries shorter than three characters restore the full list; for example, "ma" shows
        // everything and "mat" searches. The search runs over the filtered list when a filter is
        // active, and the highlight positions are kept.
        if (searchText.length > 2 ) {
            if (isFilterApply) {
                adapter.loadItems(
                    searchList(
                        filterMainList,
                        searchText.lowercase(getLocale(AndroidApplication.applicationContext()))
                    ),
                    pairPosition.second,
                    pairPosition.first
                )
            } else {
                adapter.loadItems(
                    searchList(
                        list,
                        searchText.lowercase(getLocale(AndroidApplication.applicationContext()))
                    ),
                    pairPosition.second,
                    pairPosition.first
                )
            }
            adapter.notifyDataSetChanged()
        } else {
            if (isFilterApply) {
                adapter.loadItems(
                    filterMainList,
                    pairPosition.second,
                    pairPosition.first
                )
            } else {
                adapter.loadItems(list, pairPosition.second, pairPosition.first)
            }
            adapter.notifyDataSetChanged()
        }
    }
}
