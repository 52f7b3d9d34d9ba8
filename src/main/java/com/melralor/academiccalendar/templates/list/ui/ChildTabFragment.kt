package com.melralor.academiccalendar.templates.list.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.academiccalendar.R
import com.melralor.academiccalendar.module.Templates
import com.melralor.academiccalendar.module.data.MonthWiseEvent
import com.melralor.academiccalendar.templates.ChildAdapterCommunication
import com.melralor.academiccalendar.templates.ViewPagerCommunication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout

/**
 * Child tab fragment shown as a page of the list template's view pager
 */
class ChildTabFragment : Fragment(), ChildAdapterCommunication {
    private var recyclerView: RecyclerView? = null
    private var adapterChild: ChildTabAdapter? = null
    private var listState: ListStateLayout? = null
    private var fragment: MooFragment? = null
    /**
     * Assigned only by newInstance. findViews checks isInitialized before using it, because an
     * instance built any other way never sets it.
     */
    internal lateinit var viewPagerContract: ViewPagerCommunication
    private lateinit var contextTab: ParentTabsFragment
    private var mainList: MutableList<MonthWiseEvent> = mutableListOf()
    var selectedMonth = ""

    companion object {
        const val TAG = "ChildTabFragment"

        /**
         * Factory method to instantiate this fragment with arguments
         * @param list list of data
         * @param viewPagerCommunication interface implementation to communicate with parent class
         * @param context contains context of parent class
         * @return new fragment
         */
        fun newInstance(
            list: MutableList<MonthWiseEvent>,
            viewPagerCommunication: ViewPagerCommunication,
            context: ParentTabsFragment,
            fragment: MooFragment,
            selectedMonth: String
        ): ChildTabFragment {
            // Fields are assigned directly rather than through a Bundle. An instance created any
            // other way keeps an empty list, an empty month and uninitialized contracts.
            val childTabFragment = ChildTabFragment()
            childTabFragment.viewPagerContract = viewPagerCommunication
            childTabFragment.mainList = list
            childTabFragment.contextTab = context
            childTabFragment.fragment = fragment
            childTabFragment.selectedMonth = selectedMonth
            return childTabFragment
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view.Inflate the layout for this fragment & setup RecyclerView.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.academic_calendar_tab_view, container, false)
        findViews(view)
        return view
    }

    /**
     * getter method of ChildTabAdapter
     * @return adapter
     */
    fun getChildTabAdapter() = adapterChild

    /**
     * Finds views & setup adapter according to view
     */
    private fun findViews(view: View) {
        listState = view.findViewById(R.id.academic_list_state)
        recyclerView = view.findViewById(R.id.academic_list_recycler_view)
        // The adapter gets a copy of mainList, so later loadData calls replace the adapter's items
        // without touching mainList.
        adapterChild = ChildTabAdapter(context!!, mainList.toMutableList(), fragment, this)
        recyclerView?.adapter = adapterChild
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This is the top edge of the first attached child. It is 0 or more only when that
                // row is not scrolled above the top. An empty list counts as 0.
                val topRowVerticalPosition =
                    if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(
                        0
                    ).top
                // Swipe-to-refresh is enabled only at the top of the list. For example, a first
                // row at top -12 disables it so an upward drag scrolls the list instead.
                contextTab.getSwipeRefreshInstance().isEnabled = topRowVerticalPosition >= 0
            }
        })
        listState?.setState(ListState.NONE)
        // Requests the list-template calendar data with false only when the pager contract was
        // supplied.
        if (this::viewPagerContract.isInitialized) {
            viewPagerContract.getViewModel().getAcademicCalendarList(
                Templates.list.name, false
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached in onCreateView; the layout manager is added here before the
        // first load.
        recyclerView?.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        loadData(mainList.toMutableList(), isFilterApplied = false, selectedMonth = selectedMonth)
    }

    /**
     * Load data in list adapter when user perform an action like search or filter
     * @param list content of listing. It can be either search result or filter results
     * @param search boolean denotes that user has perform search operation.
     * @param isFilterApplied boolean denote that user has applied filter.
     */
    fun loadData(
        list: List<MonthWiseEvent>,
        search: Boolean = false,
        isFilterApplied: Boolean,
        selectedMonth: String
    ) {
        val theme = fragment?.theme
        this.selectedMonth = selectedMonth
        // Search takes precedence over isFilterApplied. A search only sets its message when the result
        // is empty. The filter and default messages are set whatever the list size.
        if (search) {
            if (list.isEmpty()) {
                manageEmptyResultMessage(theme)
            }
        } else if (isFilterApplied) {
            manageFilterEmptyResultMessage(theme)
        } else {
            manageEmptyListMessage(theme)
        }
        // Passes a copy so the adapter does not share the caller's list, then redraws all rows.
        adapterChild?.loadItems(list.toMutableList(), this.selectedMonth)
        adapterChild?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        MooLog.d(TAG, "$this")
    }

    /**
     * @param selectedMonth
     * interface callback to get month selected by checking scroll
     */
    override fun getMonthSelected(selectedMonth: String) {
        // Keeps the month reported by the adapter's scroll check so the next loadData default
        // matches, and forwards it to the pager.
        this.selectedMonth = selectedMonth
        viewPagerContract.getSelectedMonth(selectedMonth)
    }

    /**
     * Show Empty List View if there are no records in recycler view.
     */
    private fun manageEmptyListMessage(theme: MooTheme?) {
        // A missing string resolves to an empty message rather than null.
        listState?.let { it.setEmptyMessage(fragment?.getString("emptyList") ?: "") }
        listState?.showEmptyImage(true)
        theme?.let { theme ->
            theme.getStyle("academiccalendar_list_noEventsFound")?.let { style ->
                this.listState?.emptyMooText?.setStyle(style)
            }
        }
    }

    /**
     * Show Empty List view as result of filter applied
     */
    private fun manageFilterEmptyResultMessage(theme: MooTheme?) {
        listState?.let { it.setEmptyMessage(fragment?.getString("filternNoRecordFound") ?: "") }
        listState?.showEmptyImage(false)
        theme?.let { theme ->
            theme.getStyle("academiccalendar_list_filterNoRecords")?.let { style ->
                this.listState?.emptyMooText?.setStyle(style)
            }
        }
    }

    /**
     * Show Empty List view when a search returns no records
     */
    private fun manageEmptyResultMessage(theme: MooTheme?) {
        listState?.let { it.setEmptyMessage(fragment?.getString("noRecordFound") ?: "") }
        listState?.showEmptyImage(false)
        theme?.let { theme ->
            theme.getStyle("academiccalendar_list_searchNoRecords")
                ?.let { style ->
                    this.listState?.emptyMooText?.setStyle(style)
                }
        }
    }

}
