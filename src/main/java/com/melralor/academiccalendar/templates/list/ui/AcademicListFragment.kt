/*
 * Shows the academic calendar list by sending data, errors and list states from an activity-scoped
 * view model either to a tabbed child fragment in portrait or to a landscape helper view
 * otherwise. onCreate restores the selected tab and month and reads filter arguments, onCreateView
 * builds the helper for the current orientation, and onViewCreated subscribes to the view model's
 * streams before it requests the list. Filter state lives in filterMutableData, which is rebuilt
 * from each non-empty load, and the filtering work is handed to a FilterLogic created on first
 * need. Event clicks hide the keyboard and pass the event to the template controller.
 */
package com.melralor.academiccalendar.templates.list.ui

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProviders
import com.melralor.academiccalendar.R
import com.melralor.academiccalendar.module.Templates
import com.melralor.academiccalendar.module.data.AcademicData
import com.melralor.academiccalendar.module.data.EventList
import com.melralor.academiccalendar.module.data.MonthWiseEvent
import com.melralor.academiccalendar.module.ui.AcademicCalendarViewModel
import com.melralor.academiccalendar.templates.FilterDate
import com.melralor.academiccalendar.templates.FilterFragmentCommunication
import com.melralor.academiccalendar.templates.FragmentListCommunication
import com.melralor.academiccalendar.templates.ListUiToTemplateContract
import com.melralor.academiccalendar.templates.OnEventClick
import com.melralor.academiccalendar.templates.TabsFragmentCommunication
import com.melralor.academiccalendar.templates.list.ui.filter.FilterLogic
import com.melralor.academiccalendar.templates.list.ui.filter.FilterModalButtonFragment
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterMutableData

/**
 * Parent fragment class to host the respective organized list of academic calendar dates and events.
 */
class AcademicListFragment : MooFragment(), OnEventClick, FragmentListCommunication,
    FilterFragmentCommunication, View.OnKeyListener {

    /**
     * Obtained from the activity's provider in onCreate, so the same instance is shared with
     * anything else that asks that activity for this view model type.
     */
    override lateinit var viewModel: AcademicCalendarViewModel
    /**
     * Saved under "tabSelect" in onSaveInstanceState, restored in onCreate, and passed to the
     * portrait or landscape view along with each data load.
     */
    var tabSelect: String = ""
    var selectedMonth: String = ""
    /**
     * Set only in portrait; it stays null in landscape, so calls made through it are skipped
     * there.
     */
    private var tabsFragment: ParentTabsFragment? = null
    private var tabsCommunication: TabsFragmentCommunication? = null
    private var currCalenderType = 0


    /**
     * Replaced by a one-element list when a load carries filter data; otherwise it keeps its
     * previous value.
     */
    private var filterList: List<FilterData> = ArrayList<FilterData>()
    private lateinit var mContext: Context

    val data = ArrayList<HashMap<String, Any>>()
    val TITLE = "title"
    private var academicCalendarData: AcademicData? = null
    /**
     * Set either from the "filterData" argument or by initFilter after data arrives; reading it
     * before either happens throws UninitializedPropertyAccessException.
     */
    internal lateinit var filterMutableData: FilterMutableData
    /**
     * Assigned only when the "type" argument is present.
     */
    lateinit var type: String
    private var isException = false
    private var filterLogic: FilterLogic? = null
    /**
     * Created only in landscape, by onCreateView or by the data and error observers.
     */
    private var academicLandscapeLogicView: AcademicLandscapeLogicView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment is not attached when onCreate runs.
        viewModel = ViewModelProviders.of(activity!!)[AcademicCalendarViewModel::class.java]
        // Only "tabSelect" is checked; the cast of "selectedMonth" relies on onSaveInstanceState
        // writing both keys together.
        if (savedInstanceState != null && savedInstanceState.containsKey("tabSelect")) {
            tabSelect = savedInstanceState.get("tabSelect") as String
            selectedMonth = savedInstanceState.get("selectedMonth") as String
        }
        // Cleared so that onCreateView builds a fresh tabs fragment for the new view.
        tabsFragment = null

        arguments?.let { bundle ->
            if(bundle.containsKey("filterData")) {
                filterMutableData = bundle.get("filterData") as FilterMutableData
            }
            if(bundle.containsKey("type")) {
                type = bundle.get("type") as String
            }

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.academic_calendar_list, container, false)

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            tabsFragment = ParentTabsFragment.getInstance(this, this)
            tabsCommunication = tabsFragment?.fragmentCommunication()
        }
        // Kept across view recreation; getFilteredData also creates it lazily, because it may be
        // called before this point.
        if (filterLogic == null)
            filterLogic = FilterLogic(this)

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            tabsCommunication?.findViews(view)
        } else  {
            // Landscape helper starts with no error (false, null); the error observer replaces it
            // with one built with true and the error.
            academicLandscapeLogicView = AcademicLandscapeLogicView(this, view, false, null)
        }

        // Cached for onEventItemClickListener, which casts it to Activity.
        mContext=context!!
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The root view needs focus for its key listener to receive the back key that onKey
        // handles.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(this)

        viewModel.observeAcademicCalendarList().observe(viewLifecycleOwner, { data ->
            academicCalendarData = data
            if(data.academicCalendarList.isNotEmpty()) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    tabsCommunication?.setAcademicCalendarData(data, tabSelect)
                } else  {
                    // A missing landscape helper is constructed without the new data; loadData is
                    // called only on a helper that already exists.
                    if(academicLandscapeLogicView == null) {
                        academicLandscapeLogicView = AcademicLandscapeLogicView(this, view, false, null)
                    } else  {
                        academicLandscapeLogicView?.loadData(data, tabSelect)
                    }
                }

                MooLog.d("TAG", filterList.size.toString())
                // Each non-empty load overwrites filterMutableData, including any value that came
                // from the arguments.
                academicCalendarData?.let { initFilter(it.filterData) }
            } else  {
                // Empty data locks portrait; in landscape tabsCommunication is null, so the EMPTY
                // state has no effect there.
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                tabsCommunication?.setListState(ListState.EMPTY, null)
            }
        })

        viewModel.observeListError().observe(viewLifecycleOwner, { error ->
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                tabsCommunication?.setListState(ListState.ERROR, error)
            } else  {
                academicLandscapeLogicView = AcademicLandscapeLogicView(this, view, true, error)
            }
        })

        // Retry and refreshing states reach only the portrait tabs, since tabsCommunication is
        // null in landscape.
        viewModel.observeListRetry().observe(viewLifecycleOwner, {
            tabsCommunication?.setListState(ListState.RETRY, null)
        })

        viewModel.observeListRefreshing().observe(viewLifecycleOwner, {
            tabsCommunication?.setListState(ListState.REFRESHING, null)
        })

        viewModel.observeLastUpdate().observe(viewLifecycleOwner, {
            if(it != null) {
                tabsCommunication?.setLastUpdate(it)
            }
        })


        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            tabsCommunication?.onViewCreated(currCalenderType)
        }
        // FETCHING is set before the request so the list shows loading until the first emission.
        tabsCommunication?.setListState(ListState.FETCHING, null)

        // Requested with false here, whereas setOnRefreshListener passes true.
        viewModel.getAcademicCalendarList(Templates.list.name, false)
    }

    /**
     * Records the tab the refresh came from before re-requesting, so the next load is shown on
     * that tab.
     */
    override fun setOnRefreshListener(tabSelected: String) {
        this.onChangedTab(tabSelected)
        tabsCommunication?.setListState(ListState.REFRESHING, null)
        viewModel.getAcademicCalendarList(Templates.list.name, true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("tabSelect", tabSelect)
        outState.putString("selectedMonth", selectedMonth)
        super.onSaveInstanceState(outState)
    }

    override fun filterAction(isApply: Boolean, tab: String, filterMutableData: FilterMutableData?, filterModalButtonFragment: FilterModalButtonFragment,isClear: Boolean) {
        super.filterAction(isApply, tab, filterMutableData, filterModalButtonFragment,isClear)
    }

    /**
     * A null filterData leaves filterList unchanged, so the rebuilt filterMutableData reuses the
     * earlier filters.
     */
    private fun initFilter(filterData: FilterData?) {

        filterData?.let {
            filterList = mutableListOf(it)
        }
        filterMutableData = FilterMutableData(filterList = filterList)
    }

    /**
     * Hands out a copy reset to its initial selections, not the stored state itself.
     */
    override fun getFilterMutableData(): FilterMutableData {
        return loadInitialStateData(filterMutableData)
    }

    /**
     * Resets selections in place on the existing FilterItem objects, which are therefore shared
     * with the input, and wraps them in new FilterData objects. Non-category items are selected
     * only when their id equals ANYTIME's name, and category items are cleared. For example, items
     * [ANYTIME, "X", a category] come out as [true, false, false]. A null or empty filterList
     * gives an empty result.
     */
    private fun loadInitialStateData(filterMutableData: FilterMutableData): FilterMutableData {
        val filterDataList = ArrayList<FilterData>()
        filterMutableData.filterList?.let {
            if (!it.isNullOrEmpty()) {
                for (item in filterMutableData.filterList!!) {
                    val filterItemList = ArrayList<FilterItem>()
                    for (filterItem in item.filters) {
                        if (!filterItem.isCategory) {
                            filterItem.isSelected = filterItem.id == FilterDate.DateFilter.ANYTIME.name
                        } else {
                            filterItem.isSelected = false
                        }
                        filterItemList.add(filterItem)
                    }
                    filterDataList.add(FilterData(item.title, filterItemList))
                }
            }
        }

        return FilterMutableData(filterList = filterDataList)
    }

    /**
     * Forwarded only to the portrait tabs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tabsCommunication?.onActivityCreated()
    }

    override fun onChangedTab(newTab: String) {
        this.tabSelect = newTab
    }

    override val tabSelected: String
        get() = tabSelect

    override fun onResume() {
        super.onResume()

        // Releases the portrait lock set when a load came back empty, so rotation works again.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setTitleHeaderMenu(getString("academiccalendar"))
        tabsCommunication?.onResume()
        // Portrait clears fullscreen and enables the side menu; landscape goes fullscreen and
        // disables it.
        if(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            enableSideMenu()
        }else {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            disableSideMenu()
        }

    }

    /**
     * Does nothing while filterLogic is null, that is, before the first onCreateView or
     * getFilteredData.
     */
    fun showFilter(filterLayout: FilterLayout, listMonthWiseEvent: List<MonthWiseEvent>) {
        filterLogic?.showFilter(tabSelect, filterLayout, listMonthWiseEvent)
    }

    /**
     * Routes the result to whichever view exists for the current orientation.
     */
    fun setFilteredData(filteredData: List<MonthWiseEvent>) {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            tabsFragment?.refreshViewWithFilteredData(filteredData)
        } else  {
            academicLandscapeLogicView?.refreshViewWithFilteredData(filteredData)
        }
    }

    fun getFilteredData(tab: String, currentTabData: List<MonthWiseEvent>): MutableList<MonthWiseEvent> {
        if (filterLogic == null)
            filterLogic = FilterLogic(this)
        return filterLogic!!.getFilteredData(tab, currentTabData)
    }

    /**
     * The action is not checked, so both press and release of the back key reach the child. The !!
     * throws if the child for the current orientation is null.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                tabsFragment?.dismissFilterOnBackPress()!!
            } else  {
                academicLandscapeLogicView?.dismissFilterOnBackPress()!!
            }
        }
        return false
    }

    /**
     * Hides the keyboard first, then casts the template controller to ListUiToTemplateContract,
     * which throws ClassCastException if the controller does not implement it.
     */
    override fun onEventItemClickListener(data: EventList) {
        hideSoftKeyboard(mContext as Activity)
        (getTemplateController() as ListUiToTemplateContract).selectedEvent((data))
    }

    private fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
    }


}
