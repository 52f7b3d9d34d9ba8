/*
 * Shows payment types as a selectable list, fed by LiveData from a FinanceViewModel shared with
 * the host activity. onCreateView inflates the layout, binds the views and gets the view model.
 * onViewCreated then wires pull-to-refresh, the list observers and the loading-state messages, and
 * starts the first fetch. Clicking a row passes its type and title to the template controller. The
 * last-update timestamp is cached so onResume can show it again.
 */
package com.melralor.finance.templates.list.ui

import android.content.Context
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
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.finance.R
import com.melralor.finance.module.Templates
import com.melralor.finance.module.data.SelectionList
import com.melralor.finance.module.ui.FinanceViewModel
import com.melralor.finance.templates.ListUiToTemplateContract
import com.melralor.finance.templates.OnFinanceClick
import java.sql.Timestamp
import java.util.ArrayList

/**
 * Passed to the adapter as its click listener; the click handler casts templateController to
 * ListUiToTemplateContract and throws ClassCastException if the controller does not implement it.
 */
class PaymentTypeListFragment : MooFragment(), OnFinanceClick {

    private lateinit var title: MooText
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var listState: ListStateLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var viewModel: FinanceViewModel
    private lateinit var adapter: PaymentTypeListAdapter
    private lateinit var mContext: Context
    /**
     * Stays null until the view model first emits a timestamp, so onResume may pass null to
     * setLastUpdate.
     */
    private var lastUpdateList: Timestamp? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.payment_type_list, container, false)
        mContext = context!!
        setScreenName("financeType")
        // Scoping to the activity lets other fragments of the same activity share this view model
        // instance and its cached list.
        viewModel = ViewModelProviders.of(activity!!).get(FinanceViewModel::class.java)
        initView(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        
        // Hands the swipe widget to the state layout so the state layout can drive it along with
        // its list states.
        listState.swipeRefreshLayout = swipeRefresh
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listState.viewResources = viewResources

        swipeRefresh.setOnRefreshListener {
            listState.setState(ListState.REFRESHING)
            // A swipe passes true, while the first load below passes false.
            viewModel.getPendingList(Templates.list.name, true)
        }

        title.text = getString("paymentTitle")
        applyTheme()
        // payment type items init
        val list = ArrayList<SelectionList>()
        // The adapter starts with an empty list; rows appear only when pendingVMList emits.
        adapter = PaymentTypeListAdapter(list, this)
        recyclerView.adapter = adapter

        // list items
        title.visibility = View.GONE
        // The title stays hidden until the first list arrives, and each emission replaces the
        // adapter's items and redraws every row.
        viewModel.pendingVMList.observe(viewLifecycleOwner, Observer { data ->
            title.visibility = View.VISIBLE
            adapter.loadItems(data.selectionList)
            adapter.notifyDataSetChanged()
        })
        viewModel.pendingListLastUpdate().observe(viewLifecycleOwner, Observer { lastUpdate ->
            lastUpdateList = lastUpdate
            setLastUpdate(lastUpdate)
        })

        // loading states
        listState.fetchingMessage = getString("fetchList")
        listState.emptyMessage = getString("emptyList")
        listState.errorMessage = getString("errorList")
        listState.retryMessage = getString("retryList")

        // Error, refreshing and retry events from the view model are each mapped onto the matching
        // state of the state layout.
        viewModel.observePendingListError().observe(viewLifecycleOwner, Observer { e ->
            listState.setState(ListState.ERROR, exception = e)
        })
        viewModel.observePendingListRefreshing().observe(viewLifecycleOwner, Observer {
            listState.setState(ListState.REFRESHING)
        })
        viewModel.observePendingListRetry().observe(viewLifecycleOwner, Observer {
            listState.setState(ListState.RETRY)
        })

        // fetch list
        listState.setState(ListState.FETCHING)
        viewModel.getPendingList(Templates.list.name, false)
    }

    private fun initView(v: View) {
        title = v.findViewById(R.id.title)
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout)
        listState = v.findViewById(R.id.finance_list_state)
        recyclerView = v.findViewById(R.id.finance_list_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )

        // pull-to-refresh only while the list is scrolled to the top
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // If the first visible row's top is -40 after scrolling down, refresh is disabled;
                // at 0 it is enabled again. An empty list counts as 0, so refresh stays possible.
                val firstChild = if (recyclerView.childCount == 0) 0
                    else recyclerView.getChildAt(0).top

                swipeRefresh.isEnabled = firstChild >= 0
            }
        })
    }

    override fun onPaymentTypeItemClick(type: String, paymentTitle: String) {
        (this.templateController as ListUiToTemplateContract).selectedFinance(type, paymentTitle)
    }

    override fun onResume() {
        super.onResume()
        // Shows the cached timestamp again, because the last-update observer may not fire again on
        // resume.
        setLastUpdate(lastUpdateList)
    }

    private fun applyTheme() {
        // The title style is applied only when the theme defines this key; otherwise the layout's
        // own styling stays.
        theme.getStyle("finance_list_headerTitle")?.let {
            title.setStyle(it)
        }
    }
}
