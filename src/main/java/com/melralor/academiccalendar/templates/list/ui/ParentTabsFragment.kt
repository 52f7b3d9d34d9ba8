/*
 * Drives the academic calendar list screen for a host AcademicListFragment: a horizontal tab strip
 * (a RecyclerView with TabsAdapter) and a ViewPager of ChildTabFragment pages, one per calendar
 * type. Calls must come in order: getInstance, then findViews to bind the views and listeners,
 * then onViewCreated to set up the tab adapter, and only then setAcademicCalendarData once data
 * arrives, which builds the tabs and the pager. The shared fields tabSelected, tabPosition,
 * isFilterApply, listMonthWiseEvent and calendarTypeMap are changed by tab clicks, page swipes,
 * filter actions and search. Each of these ends by pushing a month-wise event list into the
 * current child page through loadData. Filter state is kept per tab in the view model, and a swipe
 * refresh clears it and reloads the list.
 */
package com.melralor.academiccalendar.templates.list.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.melralor.academiccalendar.R
import com.melralor.academiccalendar.module.Templates
import com.melralor.academiccalendar.module.data.AcademicCalendarItem
import com.melralor.academiccalendar.module.data.AcademicData
import com.melralor.academiccalendar.module.data.CalendarType
import com.melralor.academiccalendar.module.data.DateWiseEvent
import com.melralor.academiccalendar.module.data.EventList
import com.melralor.academiccalendar.module.data.FilterKeyData
import com.melralor.academiccalendar.module.data.MonthWiseEvent
import com.melralor.academiccalendar.module.ui.AcademicCalendarViewModel
import com.melralor.academiccalendar.templates.FilterFragmentCommunication
import com.melralor.academiccalendar.templates.FragmentListCommunication
import com.melralor.academiccalendar.templates.TabsFragmentCommunication
import com.melralor.academiccalendar.templates.ViewHolderCommunication
import com.melralor.academiccalendar.templates.ViewPagerCommunication
import com.melralor.academiccalendar.templates.list.ui.filter.FilterLogic
import com.melralor.academiccalendar.templates.list.ui.filter.FilterModalButtonFragment
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.utils.getLocale
import java.sql.Timestamp

class ParentTabsFragment private constructor() : TabsFragmentCommunication,
    ViewHolderCommunication,
    ViewPagerCommunication,
    FilterFragmentCommunication,
    SearchTextChangeListener{

    companion object {
        /**
         * The constructor is private, so instances come only from here. The same
         * AcademicListFragment fills both fragment and academicListFragment, and the communication
         * field is set before any callback can read these lateinit fields.
         */
        fun getInstance(
            mooFragment: AcademicListFragment,
            fragmentCommunication: FragmentListCommunication
        ): ParentTabsFragment {
            val fragment = ParentTabsFragment()
            fragment.fragment = mooFragment
            fragment.academicListFragment = mooFragment
            fragment.fragmentListCommunication = fragmentCommunication
            return fragment
        }
    }

    private lateinit var fragment: MooFragment
    private lateinit var academicListFragment: AcademicListFragment

    private lateinit var fragmentListCommunication: FragmentListCommunication

    private lateinit var data: AcademicData
    private lateinit var adapter: TabsAdapter
    private var academicLastUpdate: Timestamp? = null

    private lateinit var recyclerViewTabs: RecyclerView
    private var viewPagerAdapter: ViewPagerAdapter? = null
    private lateinit var viewPager: ViewPager
    private lateinit var parentListState: ListStateLayout
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var appBarLayout: AppBarLayout

    private lateinit var searchAcademicCalendar: SearchView
    private lateinit var filterButton: MooImage
    private lateinit var filterLayout: FilterLayout

    /**
     * Stays unassigned until the first data load, so setAcademicCalendarData checks isInitialized
     * before reading it.
     */
    internal lateinit var listMonthWiseEvent: List<MonthWiseEvent>
    var isFilterApply = false
    private var tabSelected = ""
    private var tabPosition = 0
    private var filterLogic: FilterLogic? = null
    /**
     * Keyed by calendarTitle through groupBy. Only the first CalendarType under each title is used
     * by getTabList.
     */
    private var calendarTypeMap: Map<String, List<CalendarType>> = HashMap()
    var selectedMonth = ""
    private var caledarTypeList: List<CalendarType> = ArrayList()

    /**
     * Starts at -1, which no list size can equal, so the first createViewPager call always builds
     * a new pager adapter.
     */
    private var lastCalendarSize = -1
    /**
     * Remembered so that addOnPageChangeListener can remove the previous listener first. Without
     * this, each data load would stack another listener and onPageSelected would run several times
     * per swipe.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    fun fragmentCommunication(): TabsFragmentCommunication {
        return this
    }

    /**
     * Must run after findViews, because recyclerViewTabs is assigned there. The tab list starts
     * empty and is filled later by createTabs.
     */
    override fun onViewCreated(tabPosition: Int) {
        recyclerViewTabs.layoutManager = LinearLayoutManager(fragment.context, RecyclerView.HORIZONTAL, false)
        adapter = TabsAdapter(emptyList(), this, fragment)
        recyclerViewTabs.adapter = adapter
    }

    /**
     * Must be called before any other callback, since these lookups initialize the lateinit views
     * that every other method uses.
     */
    override fun findViews(view: View) {
        parentListState = view.findViewById(R.id.parent_liststate)
        swipeRefresh = view.findViewById(R.id.parent_swipe_refresh_layout)
        appBarLayout = view.findViewById(R.id.appBarLayout)
        searchAcademicCalendar = view.findViewById(R.id.search_academic_calendar)
        filterButton = view.findViewById(R.id.filter_button)
        searchAcademicCalendar.setUpSearchView(this)
        viewPager = view.findViewById(R.id.view_pager)
        recyclerViewTabs = view.findViewById(R.id.recycler_view_tabs)
        filterButton.setImage(fragment.getImage("filtericon"))
        filterLayout = view.findViewById(R.id.filter_layout)

        parentListState.setViewResources(academicListFragment.getViewResources())
        // Hides the keyboard before showing the filter for the current tab's unfiltered data, then
        // gives focus back to the host view.
        filterButton.setOnClickListener {
            hideSoftKeyboard()
            academicListFragment.showFilter(filterLayout, getCurrentTabData(tabSelected))
            requestFocusAgain()
        }
        // A refresh resets the screen: it clears every saved filter key for the list template,
        // drops the filter flag and the search text, then asks the view model to reload the list
        // with its second argument set to true.
        swipeRefresh.setOnRefreshListener {
            parentListState.setState(ListState.REFRESHING, exception = null)
            clearFilterData()
            isFilterApply = false
            searchAcademicCalendar.setSearchText("", false)
            fragmentListCommunication.viewModel.getAcademicCalendarList(Templates.list.name, true)
        }
        applyTheme()
    }
    private fun applyTheme() {
        var style = fragment.theme.getStyle("academiccalendar_list_searchTitle")
        style?.colorId?.let {
            searchAcademicCalendar.setTextColor(it)
        }
        style = fragment.theme.getStyle("academiccalendar_list_searchBoxBg")
        style?.backgroundColor?.let {
            searchAcademicCalendar.setCardBackgroundColor(it)
        }
    }
    /**
     * The keys are the calendar titles saved by createViewPager. If nothing has been saved yet,
     * the null-safe chain makes this do nothing.
     */
    private fun clearFilterData() {
        fragmentListCommunication.viewModel.repository.getKeyData(
            Templates.list.name)?.list?.forEach {
            fragmentListCommunication.viewModel.clearFilterData(it)
        }
    }

    /**
     * Returns the unfiltered month list of the first CalendarType whose title equals tab. An
     * unknown tab gives an empty list.
     */
    private fun getTabList(tab: String): List<MonthWiseEvent> {
        return if(calendarTypeMap.containsKey(tab)) {
            calendarTypeMap.getValue(tab)[0].monthEventList
        } else {
            emptyList()
        }
    }

    override fun setListState(state: ListState, exception: Exception?) {
        parentListState.setState(state, exception = exception)
    }

    /**
     * Keeps an event when its category name or its title contains searchKey, ignoring case. Each
     * DateWiseEvent and MonthWiseEvent is rebuilt with only the matches, and days or months with
     * none are dropped. Example: for Jan with no match and Feb and Mar with matches, the result is
     * Feb flagged true and Mar flagged false.
     */
    private fun searchList(searchKey: String, list: List<MonthWiseEvent>): List<MonthWiseEvent> {
        val monthWiseEventList = ArrayList<MonthWiseEvent>()
        var count = 0
        list.forEach {
            val list = ArrayList<DateWiseEvent>()
            it.dayWiseEvent.forEach { dateWiseEvent ->
                val eventList = ArrayList<EventList>()
                dateWiseEvent.eventList.forEach { item ->
                    if (item.category?.categoryName?.contains(searchKey, true) == true) {
                        eventList.add(item)
                    } else {
                        if (item.eventTitle.contains(searchKey, true)) {
                            eventList.add(item)
                        }
                    }
                }
                if(eventList.isNotEmpty()) {
                    list.add(DateWiseEvent(dateWiseEvent.date, eventList, dateWiseEvent.isToday))
                }
            }
            if(list.isNotEmpty()) {
                // only the first matching month is flagged
                if (count == 0) {
                    monthWiseEventList.add(MonthWiseEvent(it.month, list, true))
                } else {
                    monthWiseEventList.add(MonthWiseEvent(it.month, list, false))
                }
                count++
            }
        }
        // Both branches return a new list, either a copy of the matches or an empty one.
        return if(monthWiseEventList.isNotEmpty()) {
            monthWiseEventList.toMutableList()
        } else {
            ArrayList()
        }
    }
    private fun createTabs(caledarTypeList: List<CalendarType>) {
        adapter.setTabs(createTabList(caledarTypeList))
    }
    /**
     * Falls back to an empty string when the communication object holds no tab.
     */
    override fun getTabSelected(): String {
        return fragmentListCommunication.tabSelected ?: ""
    }
    /**
     * The app bar is shown first and hidden only when a list from an earlier load exists and is
     * empty. If the given tab is empty, the host's type becomes the field tabSelected. Note that
     * getFilteredData is chosen by the parameter tabSelected, not by the field.
     */
    override fun setAcademicCalendarData(academicCalendarData: AcademicData, tabSelected: String) {
        appBarLayout.visibility = View.VISIBLE
        if(this::listMonthWiseEvent.isInitialized) {
            if(listMonthWiseEvent.isEmpty()) {
                appBarLayout.visibility = View.GONE
            } else {
                appBarLayout.visibility = View.VISIBLE
            }
        }

        filterButton.setImage(fragment.getImage("filtericon"))
        this.tabSelected = if(tabSelected != "") {
            tabSelected
        } else {
            academicListFragment.type
        }
        selectedMonth = academicListFragment.selectedMonth
        data = academicCalendarData
        if(data.filterData != null) {
            filterButton.visibility = View.VISIBLE
        } else {
            filterButton.visibility = View.GONE
        }
        // When plotingMatrix is null or has no calendar types, no tabs or pager are built, but the
        // refresh spinner is still stopped below.
        data.plotingMatrix?.let { pms ->
            if (pms.calendarType.isNotEmpty()) {
                listMonthWiseEvent = if(tabSelected.isNotEmpty()) {
                    academicListFragment.getFilteredData(tabSelected, getCurrentTabData(tabSelected))
                } else {
                    getCurrentTabData(tabSelected)
                }
                createTabs(pms.calendarType)
                createViewPager(pms.calendarType)
            }
        }
        swipeRefresh.isRefreshing = false
    }

    /**
     * Stores the types, groups them by title and saves the titles as filter keys. The local map
     * and the local counter shadow the fields of the same names. The counter walks the grouped
     * entries, and the entry at this.tabPosition becomes tabSelected; groupBy keeps titles in
     * first-seen order.
     */
    private fun createViewPager(caledarTypeList: List<CalendarType>) {
        this.caledarTypeList = caledarTypeList
        calendarTypeMap = caledarTypeList.groupBy ({ it.calendarTitle },{ it })
        fragmentListCommunication.viewModel.repository.saveKeyData(Templates.list.name, getKeyData(calendarTypeMap))
        val calendarTypeMap = HashMap<String, List<MonthWiseEvent>>()
        // This is the index of tabSelected in caledarTypeList, or 0 when that title is not a known
        // tab.
        tabPosition = getTabName(0, tabSelected).second
        var tabPosition = 0
        this.calendarTypeMap.entries.forEach {
            calendarTypeMap[it.key] = getCurrentTabData(tabSelected)
            if(tabPosition == this.tabPosition){
                tabSelected = it.key
            }
            tabPosition++
        }
        try {
            // The pager adapter is rebuilt only when the number of calendar types changes;
            // otherwise only the page at tabPosition is reloaded. Example: on the first load of 3
            // types, -1 differs from 3, so the adapter is built. On a refresh that still has 3
            // types, only loadData runs.
            if(lastCalendarSize != caledarTypeList.size) {
                lastCalendarSize = caledarTypeList.size
                viewPagerAdapter = ViewPagerAdapter(this, calendarTypeMap, this, fragment, selectedMonth)
                viewPager.adapter = viewPagerAdapter
            } else {
                val childFragment = getChildTabInstance(this.tabPosition)
                childFragment?.loadData(listMonthWiseEvent, isFilterApplied = isFilterApply, selectedMonth = selectedMonth)
            }
            addOnPageChangeListener(viewPager)
        } catch (e: Exception){}
        // Moves the tab strip and the pager to this.tabPosition when tabSelected matches a grouped
        // title.
        for (element in this.calendarTypeMap.entries) {
            if (tabSelected == element.key) {
                changeTapPosition(this.tabPosition)
                viewPager.currentItem = this.tabPosition
            }
        }
    }
    /**
     * Returns the map's keys, which are the calendar titles in grouping order, wrapped as
     * FilterKeyData.
     */
    private fun getKeyData(from: Map<String, List<CalendarType>>): FilterKeyData {
        val list = ArrayList<String>()
        from.entries.forEach {
            list.add(it.key)
        }
        return FilterKeyData(list)
    }
    override fun getFilterMutableData(): FilterMutableData {
        return fragmentListCommunication.getFilterMutableData()
    }

    /**
     * Kept so that onResume can push the same timestamp to the host again.
     */
    override fun setLastUpdate(lastUpdate: Timestamp) {
        academicLastUpdate = lastUpdate
        fragment.setLastUpdate(academicLastUpdate)
    }

    override fun onActivityCreated() {
        parentListState.setSwipeRefreshLayout(swipeRefresh)
    }
    fun getSwipeRefreshInstance(): SwipeRefreshLayout {
        return swipeRefresh
    }
    /**
     * Reapplies the last update time and the filter icon that matches isFilterApply when the
     * screen comes back.
     */
    override fun onResume() {
        fragment.setLastUpdate(academicLastUpdate)
        if (isFilterApply) {
            filterButton.setImage(fragment.getImage("filtercoloricon"))
        } else {
            filterButton.setImage(fragment.getImage("filtericon"))
        }
    }

    /**
     * Creates one TabItem per calendar type in list order. Unlike calendarTypeMap, duplicate
     * titles are kept here.
     */
    private fun createTabList(caledarTypeList: List<CalendarType>): List<TabItem> {
        val tabList = ArrayList<TabItem>()
        caledarTypeList.forEach {
            tabList.add(TabItem(it.calendarTitle, false))
        }
        return tabList
    }

    /**
     * On each page selection, the listener clears the search and updates tabSelected from the
     * position through changeTapPosition. It then loads that tab's data, passed through the host's
     * getFilteredData, into the page's child fragment.
     */
    private fun addOnPageChangeListener(viewPager: ViewPager) {
        pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}
            override fun onPageSelected(position: Int) {
                searchAcademicCalendar.setSearchText("", false)
                changeTapPosition(position)
                // load List Here
                listMonthWiseEvent = academicListFragment.getFilteredData(tabSelected, getCurrentTabData(tabSelected))
                val childFragment = getChildTabInstance(position)
                childFragment?.loadData(listMonthWiseEvent, isFilterApplied = isFilterApply, selectedMonth = selectedMonth)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }
        viewPager.addOnPageChangeListener(listener)
        pageChangeListener = listener
    }

    /**
     * With an empty tab, this returns the title and index at position. With a tab that is a known
     * key, it returns the tab and its index. Otherwise it returns the tab with index 0. Example:
     * for titles [A,B,C], (0,"B") gives (B,1) and (0,"X") gives (X,0).
     */
    private fun getTabName(position: Int = 0, tab: String = "") : Pair<String,Int> {
        if(tab == "") {
            caledarTypeList.forEachIndexed { index, calendarType ->
                if(position == index) {
                    return Pair(calendarType.calendarTitle, index)
                }
            }
        } else {
            if(calendarTypeMap.containsKey(tab)) {
                return Pair(tab, findTabPosition(tab))
            }
        }
        return Pair(tab, 0)

    }
    /**
     * Returns the first index whose title equals tab, or -1 when there is none.
     */
    private fun findTabPosition(tab: String): Int {
        caledarTypeList.forEachIndexed { index, calendarType ->
            if (tab == calendarType.calendarTitle) {
                return index
            }
        }
        return -1
    }
    fun getTabTitle(position: Int) : String {
        caledarTypeList.forEachIndexed { index, calendarType ->
            if(position == index) {
                return calendarType.calendarTitle
            }
        }
        return ""
    }
    /**
     * Records the filter flag and stores the filter data unless the action is a clear. It then
     * updates the icon, loads that tab's filtered list into its page, moves the pager there and
     * closes the dialog.
     */
    override fun filterAction(
        isClear: Boolean,
        tab: String,
        data: FilterMutableData?,
        dialog: FilterModalButtonFragment,
        isFilterApply: Boolean
    ) {
        this.isFilterApply = isFilterApply
        if (!isClear) {
            fragmentListCommunication.viewModel.saveFilterData(tab, data)
        }
        if (isFilterApply) {
            filterButton.setImage(fragment.getImage("filtercoloricon"))
        } else {
            filterButton.setImage(fragment.getImage("filtericon"))
        }
        val pair = getTabName(0, tab)
        val childFragment = getChildTabInstance(pair.second)
        if(childFragment != null) {
            if (childFragment.getChildTabAdapter() != null) {
                MooLog.d("===","childFragment And adapter Not Null $pair $childFragment")
            } else {
                MooLog.d("===","childFragment Not null And adapter null $pair $childFragment")
            }
        } else {
            MooLog.d("===","childFragment Null")
        }
        childFragment?.loadData(getFilterDayTab(pair.first), isFilterApplied = isFilterApply, selectedMonth = selectedMonth)
        viewPager.setCurrentItem(pair.second, true)
        dialog.dismiss()
    }

    /**
     * Creates FilterLogic once and reuses it. It applies the view model's saved filter to the
     * tab's unfiltered list.
     */
    private fun getFilterDayTab(tab: String): List<MonthWiseEvent> {
        if (filterLogic == null) {
            filterLogic = FilterLogic(academicListFragment)
        }
        return filterLogic!!.loadData(fragmentListCommunication.viewModel, Pair(tab, getTabList(tab)))
    }
    /**
     * Picks the CalendarType at the tab's index, falling back to the first type when the tab is
     * unknown. It returns a copy of that type's months, or an empty list when there is no matrix
     * or no types.
     */
    private fun getCurrentTabData(tabSelect: String): List<MonthWiseEvent> {
        data.plotingMatrix?.calendarType?.let { pms ->
            var calendarType: CalendarType? = null
            val position = findTabPosition(tabSelect)
            calendarType = if(position >= 0 ) {
                pms[position]
            }else{
                if(pms.isNotEmpty()) {
                    pms[0]
                } else {
                   null
                }
            }
            calendarType?.monthEventList?.let {
                return it.toMutableList()
            }
        }
        return ArrayList()
    }
    /**
     * Returns null before any pager adapter has been built.
     */
    fun getChildTabInstance(tabPosition: Int): ChildTabFragment? {
        return viewPagerAdapter?.instantiateItem(viewPager, tabPosition) as ChildTabFragment?
    }
    /**
     * Handles a tab click. It reads academicCalendarList at the same position as the tab, so that
     * list must line up with the tab order. The app bar is hidden when that item has no events.
     */
    override fun onChangePositionViewHolder(position: Int)  {
        tabSelected = (data.academicCalendarList[position] as AcademicCalendarItem).title
        fragmentListCommunication.onChangedTab(tabSelected)
        viewPager.currentItem = position
        if((data.academicCalendarList[position] as AcademicCalendarItem).eventList.isEmpty()) {
            appBarLayout.visibility = View.GONE
        } else {
            appBarLayout.visibility = View.VISIBLE
        }
        manageFilterTabSelection(tabSelected)
    }

    /**
     * Used for page swipes. Unlike onChangePositionViewHolder, it moves the tab strip's highlight
     * instead of the pager.
     */
    private fun changeTapPosition(positionSelect: Int) {
        tabSelected = (data.academicCalendarList[positionSelect] as AcademicCalendarItem).title
        fragmentListCommunication.onChangedTab(tabSelected)
        adapter.changePosition(positionSelect)
        manageFilterTabSelection(tabSelected)
    }

    /**
     * Recomputes isFilterApply from the view model for each tab, so switching tabs shows that
     * tab's own filter state and icon.
     */
    private fun manageFilterTabSelection(tab: String) {
        val filterData = fragmentListCommunication.viewModel.getFilterData(tab)
        isFilterApply = if(filterData != null && filterData.isFilterApplied) {
            filterButton.setImage(fragment.getImage("filtercoloricon"))
            true
        } else {
            filterButton.setImage(fragment.getImage("filtericon"))
            false
        }
    }

    override fun getViewModel(): AcademicCalendarViewModel {
        return fragmentListCommunication.viewModel
    }

    /**
     * Marks the filter as applied and shows the given list on the current tab's page. The final
     * call then resets the flag from the view model's saved state for that tab.
     */
    fun refreshViewWithFilteredData(filteredData: List<MonthWiseEvent>) {
        isFilterApply = true
        listMonthWiseEvent = filteredData
        val pair = getTabName(0, tabSelected)
        val childFragment = getChildTabInstance(pair.second)
        childFragment?.loadData(listMonthWiseEvent, isFilterApplied = isFilterApply, selectedMonth = selectedMonth)
        viewPager.setCurrentItem(pair.second, true)
        filterLayout.visibility = View.GONE
        manageFilterTabSelection(tabSelected)
    }
    private fun hideSoftKeyboard() {
        val inputMethodManager: InputMethodManager = fragment.getActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val binder = fragment.getActivity()?.currentFocus?.windowToken
        inputMethodManager.hideSoftInputFromWindow(binder, 0)
    }

    override fun getSelectedMonth(selectedMonth: String) {
        this.selectedMonth = selectedMonth
        academicListFragment.selectedMonth = selectedMonth
    }

    /**
     * Returns true when the back press was used up by hiding an open filter layout.
     */
    fun dismissFilterOnBackPress(): Boolean {
        if (filterLayout.visibility == View.VISIBLE) {
            filterLayout.visibility = View.GONE
            return true
        }
        return false
    }

    private fun requestFocusAgain() {
        // Makes the host view focusable in touch mode so that it can take focus back after the
        // filter opens.
        academicListFragment.view?.isFocusableInTouchMode = true
        academicListFragment.view?.requestFocus()
    }

    /**
     * Three or more characters start a search, lowercased with the app's locale. Shorter text
     * restores the list without search. The source list is the filtered tab data when a filter is
     * applied, and the raw tab list otherwise. Example: "ex" restores the list, while "exa"
     * searches it.
     */
    override fun onSearchText(searchText: String) {
        if(searchText.length > 2) {
            val pair = getTabName(0, tabSelected)
            if(isFilterApply) {
                val childFragment = getChildTabInstance(pair.second)
                childFragment?.loadData(searchList(searchText.lowercase(AndroidApplication.applicationContext().getLocale()), getFilterDayTab(pair.first)),
                    true,
                    isFilterApplied = isFilterApply,
                    selectedMonth = "")
            }else{
                val childFragment = getChildTabInstance(pair.second)
                childFragment?.loadData(searchList(searchText.lowercase(AndroidApplication.applicationContext().getLocale()), getTabList(pair.first)),
                    true,
                    isFilterApplied = isFilterApply,
                    selectedMonth = "")
            }
        } else {
            val pair = getTabName(0, tabSelected)
            if(isFilterApply) {
                val childFragment = getChildTabInstance(pair.second)
                childFragment?.loadData(getFilterDayTab(pair.first),
                    isFilterApplied = isFilterApply,
                    selectedMonth = "")
            }else{
                val childFragment = getChildTabInstance(pair.second)
                childFragment?.loadData(getTabList(pair.first),
                    isFilterApplied = isFilterApply,
                    selectedMonth = "")
            }
        }
    }
}
