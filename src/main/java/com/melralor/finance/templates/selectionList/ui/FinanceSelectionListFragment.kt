/*
 * Shows a two-tab payment screen: pending items the user can select and pay, and paid items
 * filtered by year. It observes the activity-scoped FinanceViewModel for both lists and their
 * fetching, refreshing, retry, error and last-update signals, and stores the results in fields
 * such as mainList, paidList, hList and currency. manageTabSystem then picks the visible tab from
 * hasPendingView, hasPaidView and pos, and redraws the recycler view. The adapters report back
 * through the overridden callbacks, and the pay button passes the selected payList and subtotal to
 * the template controller. Download completion arrives through a broadcast receiver that exists
 * only between onStart and onStop.
 */
package com.melralor.finance.templates.selectionList.ui

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.download.DownloadFile
import com.melralor.core.ui.components.download.DownloadManagerCommunication
import com.melralor.core.ui.components.download.DownloadManagerReceiver
import com.melralor.core.ui.components.moreDetail.MoreDetailDialogFragment
import com.melralor.core.utils.formatCurrency
import com.melralor.core.utils.getFormattedDate
import com.melralor.core.utils.setAllOnClickListener
import com.melralor.core.utils.toPx
import com.melralor.finance.R
import com.melralor.finance.module.Templates
import com.melralor.finance.module.data.Currency
import com.melralor.finance.module.data.FinanceData
import com.melralor.finance.module.data.HistoricalRange
import com.melralor.finance.module.data.LocalData
import com.melralor.finance.module.data.PaidData
import com.melralor.finance.module.data.PaymentData
import com.melralor.finance.module.data.Payments
import com.melralor.finance.module.data.SelectionList
import com.melralor.finance.module.ui.FinanceViewModel
import com.melralor.finance.templates.ListUiToTemplateContract
import com.melralor.finance.templates.OnFinanceClick
import com.melralor.finance.templates.selectionList.FinanceSelectionListTemplateController

import java.sql.Timestamp
import java.util.ArrayList
import java.util.Calendar

/**
 * Both adapters receive this fragment as their two callback arguments, and DownloadManagerReceiver
 * receives it as its DownloadManagerCommunication target.
 */
class FinanceSelectionListFragment : MooFragment(), OnFinanceClick,
    DownloadManagerCommunication {
    /**
     * Obtained from the activity rather than the fragment, so any other fragment that asks the
     * same activity for FinanceViewModel shares its data and saved values.
     */
    lateinit var viewModel: FinanceViewModel
    private lateinit var mContext: Context

    // View Elements
    private lateinit var filterGroup: Group
    private lateinit var selectedItemGroup: Group
    private lateinit var listState: ListStateLayout
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var title: MooText
    private lateinit var downloadClick: LinearLayout
    private lateinit var download: MooImage
    lateinit var filterYear: MooText
    private lateinit var pendingPayments: MooText
    private lateinit var constraintLayout: ConstraintLayout
    private lateinit var tabSeparator: MooText
    private lateinit var paidHighlighter: MooText
    private lateinit var paidPayment: MooText
    private lateinit var pendingHighlighter: MooText
    private lateinit var selectedItemLabel: MooText
    private lateinit var selectedItemValue: MooText
    private lateinit var subtotalLabel: MooText
    private lateinit var subtotalValue: MooText
    private lateinit var btnReference: MooText
    private lateinit var subtotalMsg: MooText
    private lateinit var btnPay: MooText
    //variables

    private lateinit var tab: TAB
    private lateinit var pendingAdapter: PendingListAdapter
    private lateinit var paidAdapter: PaidListAdapter
    lateinit var currency: Currency
    /**
     * Set from the "PaymentType" argument when present, otherwise later from stored tab data in
     * apiCall; mainGroup reads it, so it must hold a value before the first pending data is
     * observed.
     */
    private lateinit var type: String
    private lateinit var financeData: FinanceData
    /**
     * Becomes true once any paid data has arrived; loadPaidAdapter uses it to tell "no records"
     * apart from "still fetching" when paidList is empty.
     */
    private var isPaidCall = false
    /**
     * 0 means the pending tab and 1 the paid tab; swipe refresh passes it to apiCall to reload
     * only the list on screen.
     */
    private var pos: Int = 0
    /**
     * Sum of the selected items as reported by the adapter; it arrives as Float, is held as Double
     * and is converted back to Float for formatting and for the summary.
     */
    private var subTotal = 0.0
    /**
     * A value of 1 or more shows the subtotal bar and enables the pay button; it is reset on a
     * pending reload and recounted from the isSelected flags when pending data arrives.
     */
    private var selectedItemsCount: Int = 0
    /**
     * Pending and paid last-update times are kept separately so that switching tabs shows the time
     * for the list that is visible.
     */
    private var lastUpdatePendingList: Timestamp? = null
    private var lastUpdatePaidList: Timestamp? = null
    private var attachmentUrl = ""
    private var fileName: String? = null
    private var downloadManagerReceiver: DownloadManagerReceiver? = null
    /**
     * Set when a download is requested and cleared once downloadFile has run, including after a
     * granted permission request.
     */
    private var isAttachmentClick = false
    /**
     * Nullable, but it starts as false and every reader unwraps it with !!; mainGroup sets it from
     * the selection items, and apiCall sets it from stored tab data.
     */
    private var hasPaidView: Boolean? = false
    private var hasPendingView: Boolean? = false
    /**
     * Appended to Templates.paidList.name to build the paid-list request key, so each year is
     * requested under its own key; it also supplies the filter label text.
     */
    var selectionYear = ""
    var historicalRange: HistoricalRange? = null
    /**
     * Historical year ranges from the latest pending data; they feed setCurrentYear and the rows
     * of the year filter popup.
     */
    var hList: List<HistoricalRange> = ArrayList<HistoricalRange>()
    /**
     * Assigned only in onItemSelected with the adapter's list of chosen items, and read by the pay
     * button.
     */
    private lateinit var payList: MutableList<PaymentData>
    private var mainList: MutableList<PaymentData> = mutableListOf()
    private var paidList: MutableList<Payments> = mutableListOf()
    /**
     * Text of the form "selected/total", for example "2/5" when 2 of 5 items are chosen;
     * tabSelectionManage writes it back into the label.
     */
    private var selectionCount = ""
    /**
     * When non-empty, mainGroup keeps only the selection entries with this title, and the header
     * shows it instead of the entry's own title.
     */
    private var paymentTitle = ""
    /**
     * When true, the first apiCall(-1) chooses the starting tab from stored tab data; it is set
     * back to false once a tab has been chosen.
     */
    private var paymentOk = false
    /**
     * Read from the template configuration's "showSelection" entry; it controls the selected-count
     * group and is passed to the pending adapter with the items.
     */
    private var showSelectionOption = false
    /**
     * The last tab the user tapped, or -1 for none; it overrides the argument pos when the view is
     * rebuilt, onResume reopens the paid tab when it is 1, and the pay button clears it.
     */
    private var previousPosition:Int=-1

    /**
     * Reads the navigation arguments, resolves the starting tab, reads the template's selection
     * flag, obtains the shared view model and binds the views; observers and listeners are
     * attached later, in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.payment_selection_list, container, false)

        arguments?.apply {
            // Arguments are read only when "PaymentType" is present; "paymentTitle" must then also
            // be present, because casting a missing value with as String throws.
            if(containsKey("PaymentType")){
                type = getSerializable("PaymentType") as String
                paymentTitle = getSerializable("paymentTitle") as String
                paymentOk = getBoolean("paymentOk")
                pos = getInt("pos")
            }
        }

        // Fields outlive the view on the same fragment instance, so a tab the user chose earlier
        // wins over the pos passed in the arguments.
        if(previousPosition!=-1){
            pos=previousPosition
        }


        // Kept for the permission check and for DownloadFile, which both need a Context outside
        // the view callbacks.
        mContext = context!!
        setScreenName("financeSelection")
        val custom = (templateController as FinanceSelectionListTemplateController).configuration.custom
        // The cast needs the configuration's "showSelection" value to be a Boolean.
        showSelectionOption = custom?.get("showSelection") as Boolean

        viewModel = ViewModelProviders.of(activity!!).get(FinanceViewModel::class.java)
        initView(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listState.setSwipeRefreshLayout(swipeRefresh)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("pos", pos)
        super.onSaveInstanceState(outState)
    }

    /**
     * Adapters are created before any observer is registered, because the observers and
     * manageTabSystem use them; LiveData delivers stored values only once the view lifecycle is
     * started.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Refresh reloads only the list for the current pos and passes true, as apiCall does for
        // pos 0 and 1.
        swipeRefresh.setOnRefreshListener {
            listState.setState(ListState.REFRESHING)
            apiCall(pos)
        }

        listState.viewResources = viewResources!!


        pendingAdapter = PendingListAdapter(mutableListOf(), this, this)
        paidAdapter = PaidListAdapter(mutableListOf(), this, this)
        recyclerView.adapter = pendingAdapter
        // Starts on PENDING, so the status observers below update the pending state until
        // manageTabSystem switches tabs.
        tab = TAB.PENDING

        // hList is stored before setCurrentYear so that the year can be matched against the new
        // ranges; the list itself is not redrawn here but when manageTabSystem(0) runs, for
        // example from the pending last-update observer.
        val pendingObserver = Observer<FinanceData> {
            //Storing data to a class
            hList = it.historicalRange

            setCurrentYear()

            //Grouping Data to recyclerview
            initializePendingData(it)

            setReference(it.moreInfo)
        }
        viewModel.pendingVMList.observe(viewLifecycleOwner, pendingObserver)

        val paidObserver = Observer<PaidData> {
            // Only stores the data; the paid list is drawn when the paid last-update observer
            // calls manageTabSystem(1) while the paid tab is active.
            isPaidCall = true
            initializePaidData(it)
        }
        viewModel.paidVMList.observe(viewLifecycleOwner, paidObserver)

        pendingPayments.setOnClickListener {
            // Remembers the tab the user chose and requests the pending list with false, unlike
            // the refresh path, which passes true.
            pos = 0
            previousPosition=pos
            viewModel.getPendingList(Templates.list.name, false)
            manageTabSystem(pos)
        }

        paidPayment.setOnClickListener {
            pos = 1
            previousPosition=pos
            // With no year chosen yet, the first historical range is used, so hList must be
            // non-empty before the paid tab can be tapped.
            if (historicalRange == null) {
                viewModel.getPaidList(Templates.paidList.name + selectionYear, false, hList[0])
            } else {
                viewModel.getPaidList(
                    Templates.paidList.name + selectionYear,
                    false,
                    historicalRange
                )
            }
            manageTabSystem(pos)
        }

        listState.setFetchingMessage(getString("fetchList"))
        listState.setEmptyMessage(getString("emptyList"))
        listState.setErrorMessage(getString("errorList"))
        listState.setRetryMessage((getString("retryList")))

        //pending Status

        //pending error
        viewModel.observePendingListError().observe(viewLifecycleOwner, Observer {
            // Each status observer checks the active tab, so that a signal for the hidden list
            // never replaces the state shown for the visible one.
            if(tab==TAB.PENDING)
            listState.setState(ListState.ERROR)
        })

        //pending last update
        viewModel.pendingListLastUpdate().observe(viewLifecycleOwner, Observer {
            // The time is stored for either tab, but the list is redrawn only when the pending tab
            // is active; this is where fresh pending data reaches the screen.
            lastUpdatePendingList = it
            if (tab == TAB.PENDING) manageTabSystem(0)
        })

        //pending refresh
        viewModel.observePendingListRefreshing().observe(viewLifecycleOwner, Observer {
            if(tab==TAB.PENDING)
            listState.setState(ListState.REFRESHING)
        })

        //pending retry
        viewModel.observePendingListRetry().observe(viewLifecycleOwner, Observer {
            if(tab==TAB.PENDING)
            listState.setState(ListState.RETRY)
        })

        //pending fetching
        viewModel.observePendingFetching().observe(viewLifecycleOwner, Observer {
            if(tab==TAB.PENDING)
            listState.setState(ListState.FETCHING)
        })

        //paid error
        viewModel.observePaidListError().observe(viewLifecycleOwner, Observer {
            if(tab==TAB.PAID)
            // Unlike the pending error, the paid error passes the received exception on to the
            // list state.
            listState.setState(ListState.ERROR,  exception = it)
        })
        viewModel.listPaidLastUpdate().observe(viewLifecycleOwner, Observer {
            lastUpdatePaidList = it
            if (tab == TAB.PAID) manageTabSystem(1)
        })

        //paid refresh
        viewModel.observePaidListRefreshing().observe(viewLifecycleOwner, Observer {
            if(tab==TAB.PAID)
            listState.setState(ListState.REFRESHING)
        })

        //paid retry
        viewModel.observePaidListRetry().observe(viewLifecycleOwner, Observer {
            if(tab==TAB.PAID)
            listState.setState(ListState.RETRY)
        })

        //paid fetching
        viewModel.observePaidFetching().observe(viewLifecycleOwner, Observer {
            if(tab==TAB.PAID)
            listState.setState(ListState.FETCHING)
        })


            // Shows the fetching state until the first data or status signal arrives.
            listState.setState(ListState.FETCHING)


        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Swipe refresh is enabled only while the first visible row's top is at or below
                // the list top, with an empty list counting as 0; for example, a first row at top
                // -40 disables it.
                val recyclerViewTopPosition =
                    if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(
                        0
                    ).top
                swipeRefresh.setEnabled(recyclerViewTopPosition >= 0)
            }
        })

        // Clearing previousPosition stops onResume from switching back to the paid tab after
        // returning from the summary.
        btnPay.setOnClickListener {
            previousPosition=-1
            (templateController as ListUiToTemplateContract).summaryShow(payList, currency, subTotal.toFloat())
        }

        applyTheme()
        manageString()
        // -1 selects the first-load path in apiCall rather than a reload of a single tab.
        apiCall(-1)

        // The filter group is visible only on the paid tab, as set in tabSelectionManage.
        filterGroup.setAllOnClickListener{
            filterPopUp() }
    }

    private fun setReference(moreInfo: List<MoreInfo>?) {
        // The button is shown only when there is reference info; the listener is attached in both
        // cases, and onMoreInfo ignores an empty list.
        if(!moreInfo.isNullOrEmpty()) {
            btnReference.visibility = View.VISIBLE
        }else{
            btnReference.visibility=View.GONE
        }
        btnReference.setOnClickListener{
            onMoreInfo(moreInfo)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only 1 is ever stored as a positive value, so this reopens the paid tab; pending is
        // already the default and needs no action.
        if(previousPosition > 0){
            manageTabSystem(previousPosition)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered here and removed in onStop, so completion broadcasts are handled only while
        // the fragment is started.
        registerDownloadManagerReceiver()
    }

    override fun onStop() {
        super.onStop()
        unregisterDownloadManagerReceiver()
    }


    /* Api Call Based on pos (0 for pending tab and 1 for paid tab) */
    private fun apiCall(pos: Int) {
        // pos 0 or 1 reloads that tab with true; -1 is the first load and decides which tabs exist
        // and which one opens.
        if (pos != -1) {
            when (pos) {
                0 -> {
                    viewModel.getPendingList(Templates.list.name, true)
                    // Reset because the reloaded data recounts the selection from the items'
                    // isSelected flags.
                    selectedItemsCount = 0
                }
                1 -> viewModel.getPaidList(
                    Templates.paidList.name + selectionYear,
                    true,
                    historicalRange
                )
            }
        } else {
            // After a payment, the stored tab data is applied without checking its type, unlike
            // the path below, which uses it only for the same type.
            if (paymentOk) {
                viewModel.getPendingList(Templates.list.name, false)

                val type = viewModel.isHidePaidTab(Templates.list.name)
                if (type != null) {
                    hasPaidView = type.hasPaidShow
                    this.type = type.type
                }
                val type2 = viewModel.isHidePendingTab(Templates.list.name)
                if (type2 != null) {
                    hasPendingView = type2.hasPendingShow
                    this.type = type2.type
                }

                // Pending opens unless only the paid tab is enabled; for example, false/false
                // still opens pending, and only pending false with paid true opens paid.
                if (hasPendingView!! || !hasPaidView!!) {
                    this.pos = 0
                    paymentOk = false
                    viewModel.getPendingList(Templates.list.name, true)
                } else if (hasPaidView!!) {
                    this.pos = 1
                    paymentOk = false
                    if (historicalRange == null) {
                        // Restores the year range saved under the paid-list name plus "YEAR" when
                        // none is held in memory.
                        historicalRange =
                            viewModel.getData(Templates.paidList.name + "YEAR")
                    }
                    viewModel.getPaidList(
                        Templates.paidList.name + selectionYear,
                        true,
                        historicalRange
                    )
                }
            } else {

                // On the first load with no year chosen, the device's current year becomes the
                // filter and is saved as a range with an empty first field.
                if (selectionYear.isEmpty()) {
                    selectionYear = Calendar.getInstance().get(Calendar.YEAR).toString()
                    historicalRange = HistoricalRange("", selectionYear)
                    viewModel.saveData(Templates.paidList.name + "YEAR", historicalRange)
                }

                viewModel.getPendingList(Templates.list.name, true)

                // the stored tabs are the last list's: they count only for that type, or where no type was passed
                val type = viewModel.isHidePaidTab(Templates.list.name)?.takeIf { !this::type.isInitialized || it.type == this.type }
                if (type != null) {
                    hasPaidView = type.hasPaidShow
                    this.type = type.type
                }
                val type2 = viewModel.isHidePendingTab(Templates.list.name)?.takeIf { !this::type.isInitialized || it.type == this.type }
                if (type2 != null) {
                    hasPendingView = type2.hasPendingShow
                    this.type = type2.type
                }

                // The first two branches both open pending; the paid-only branch sets pos to 1 and
                // loads the paid list, which is drawn when its last-update signal arrives.
                if (hasPendingView!! && hasPaidView!!) {
                    manageTabSystem(0)
                } else if (hasPendingView!!) {
                    manageTabSystem(0)
                } else if (hasPaidView!!) {
                    this.pos = 1
                    viewModel.getPaidList(
                        Templates.paidList.name + selectionYear,
                        false,
                        historicalRange
                    )
                }
            }
        }
    }

    /* Manage click event to selected tab */
    private fun manageTabSystem(pos: Int) {
        // The flags decide which tabs exist: with both, pos picks one; with one, that tab is shown
        // whatever pos is and the other tab's label is hidden; with neither, the whole tab bar is
        // hidden and pos picks the list. For example, pending true, paid false and pos 1 still
        // shows pending.
        when {
            hasPendingView!! && hasPaidView!! -> {
                if (pos == 0) {
                    //pending call
                    managePendingState()
                    loadPendingAdapter()

                } else {
                    //paid call
                    managePaidState()
                    loadPaidAdapter()
                }
            }
            hasPendingView!! && !hasPaidView!! -> {
                //pending call
                managePendingState()
                loadPendingAdapter()
                paidPayment.visibility = View.GONE
                paidHighlighter.visibility = View.GONE
            }
            !hasPendingView!! && hasPaidView!! -> {
                //paid call
                managePaidState()
                loadPaidAdapter()
                pendingPayments.visibility = View.GONE
                pendingHighlighter.visibility = View.GONE
            }
            else -> {
                tabSeparator.visibility = View.GONE
                paidPayment.visibility = View.GONE
                paidHighlighter.visibility = View.GONE
                pendingPayments.visibility = View.GONE
                pendingHighlighter.visibility = View.GONE
                if (pos == 0) {
                    managePendingState()
                    loadPendingAdapter()
                } else {
                    managePaidState()
                    loadPaidAdapter()
                }
            }
        }
    }

    /** Handle UI for Paid state */
    private fun managePaidState() {
        // tab is set first, so that the status observers and tabSelectionManage both act on the
        // paid list.
        tab = TAB.PAID
        setLastUpdate(lastUpdatePaidList)
        tabSelectionManage(tab)
        btnPay.visibility = View.GONE
    }


    /** initializing paid data to parse for UI */
    private fun initializePaidData(it: PaidData) {
        // Only stores the list; loadPaidAdapter puts it on screen.
        paidList = it.payments as MutableList<Payments>
    }

    /** initializing pending data to parse for UI */
    private fun initializePendingData(it: FinanceData) {
        // currency is set before mainList is built, so showHideSubTotalView can format the
        // subtotal; mainGroup also updates the tab flags, the header title and the stored tab
        // data.
        financeData = it
        currency = it.currency
        mainList = mainGroup(it)
        manageSelectedFlag(mainList)
    }

    //Check selected flag
    private fun manageSelectedFlag(mainList: MutableList<PaymentData>) {
        // Counts the flagged items, for example 2 of 3, so the subtotal bar and pay button match a
        // selection that survives a reload.
        selectedItemsCount = 0
        for (item in mainList) {
            if (item.isSelected) {
                selectedItemsCount++
            }
        }
    }

    /** Handle UI for Pending state */
    private fun managePendingState() {

        // tab is set first; showHideSubTotalView may then hide the pay button made visible just
        // before it, when nothing is selected.
        tab = TAB.PENDING
        setLastUpdate(lastUpdatePendingList)
        tabSelectionManage(tab)
        btnPay.visibility = View.VISIBLE
        showHideSubTotalView()
    }

    /** Load the paid list into the recycler view */
    private fun loadPaidAdapter() {
        // The adapter is always reloaded, even with an empty list, so rows from an earlier load
        // are cleared; before any paid data arrives, the empty state shows the fetching image and
        // text.
        if (paidList.size > 0) {
            listState.setState(ListState.NONE)
        } else {
            if (isPaidCall) {
                listState.setEmptyMessageImage(getImage("norecordsimage"))
                listState.setEmptyMessage(getString("emptyList"))
                listState.setState(ListState.EMPTY)
            } else {
                listState.setEmptyMessageImage(getImage("fetchingimage"))
                listState.setEmptyMessage(getString("fetchList"))
                listState.setState(ListState.EMPTY)
            }
        }
        paidAdapter.loadItems(paidList)
        recyclerView.adapter = paidAdapter
        paidAdapter.notifyDataSetChanged()
    }

    /** Load the pending list into the recycler view */
    private fun loadPendingAdapter() {

        // As with the paid list, the adapter is reloaded even when the list is empty.
        if (mainList.size > 0) {

            listState.setState(ListState.NONE)
        }
        else {
            listState.setState(ListState.EMPTY)
            listState.setEmptyMessage(getString("emptyList"))
        }
        pendingAdapter.loadItems(mainList, showSelectionOption)
        recyclerView.adapter = pendingAdapter
        pendingAdapter.notifyDataSetChanged()
    }

    /**
     * @param selectedSize : selected size of list
     * @param selectedItemsCount : selected item count to show on UI
     * @param subtotal : Total of selected item
     * @param payList : Pay option to show pending pay list of summary view
     */

    override fun onItemSelected(
        selectedSize: Int,
        selectedItemsCount: Int,
        subtotal: Float,
        payList: MutableList<PaymentData>
    ) {
        // For example, 2 selected out of 5 gives "2/5"; the count and subtotal are stored before
        // showHideSubTotalView reads them, and payList is replaced with the adapter's list on each
        // call.
        val selectionCount = "$selectedItemsCount/$selectedSize"
        selectedItemValue.text = selectionCount
        selectionCount.also { this.selectionCount = it }
        this.selectedItemsCount = selectedItemsCount
        subtotal.also { this.subTotal = it.toDouble() }
        showHideSubTotalView()
        this.payList = payList
    }

    /** Manage two tab for pending and paid
     * @param tab : The selected tab
     */
    private fun tabSelectionManage(tab: TAB) {
        // Both highlighters are first reset to the separator style, so that only the tab restyled
        // below stays marked as selected.
        val highlighter =
            getTheme().getStyle("finance_selectionList_tabSeperatorBg")
        if (highlighter != null) {
            pendingHighlighter.setStyle(highlighter)
            paidHighlighter.setStyle(highlighter)
        }

        when (tab) {
            TAB.PENDING -> {
                // Handle UI for the Pending state
                val pending =
                    getTheme().getStyle("finance_selectionList_tabSelected")
                if (pending != null) {
                    pendingHighlighter.setStyle(pending)
                }
                btnPay.visibility = View.VISIBLE
                showHideSubTotalView()
                // The pending tab hides the year filter and shows the selected-count group only
                // when the template enables selection.
                filterGroup.visibility = View.GONE

                if(showSelectionOption){
                    selectedItemGroup.visibility = View.VISIBLE
                }else{
                    selectedItemGroup.visibility = View.GONE

                }
                selectedItemLabel.text = getString("selectedItems")
                selectedItemValue.text = selectionCount
            }
            TAB.PAID -> {
                // Handle UI for the Paid state
                val paid =
                    getTheme().getStyle("finance_selectionList_tabSelected")
                if (paid != null) {
                    paidHighlighter.setStyle(paid)
                }

                // The paid tab hides the subtotal bar, the pay button and the selection group,
                // shows the year filter and refreshes the year label.
                constraintLayout.visibility = View.GONE
                btnPay.visibility = View.GONE
                selectedItemGroup.visibility = View.GONE
                filterGroup.visibility = View.VISIBLE
                setCurrentYear()

                // Set the download icon
                val downloadIconImage = getImage("downarrow")
                // A result of 0 is treated as no image, and the current icon is kept.
                if (downloadIconImage != 0) {
                    download.setImage(downloadIconImage)
                }
            }
        }
    }

    /* Hide and show Subtotal view */
    private fun showHideSubTotalView() {
        // One selected item is enough to show the bar; 0 hides it and disables pay.
        if (selectedItemsCount >= 1) {
            constraintLayout.visibility = View.VISIBLE
            val payable = getTheme().getStyle("finance_selectionList_payEnable")
            if (payable != null) {
                btnPay.setStyle(payable)
            }
            btnPay.isEnabled = true
            btnPay.visibility = View.VISIBLE

            // currency is set only when pending data arrives, so before that the subtotal text is
            // left unchanged.
            if (this::currency.isInitialized) {
                subtotalValue.text = formatCurrency(
                    subTotal.toFloat(),
                    currency.separators.thousands,
                    currency.separators.decimal,
                    currency.symbol,
                    currency.locale,
                    currency.symbolLeft
                )
            }
        } else {
            constraintLayout.visibility = View.GONE
            val payable = getTheme().getStyle("finance_selectionList_payDisable")
            if (payable != null) {
                btnPay.setStyle(payable)
            }
            btnPay.isEnabled = false
            btnPay.visibility = View.GONE
        }
    }

    /* Main grouping function */
    private fun mainGroup(data: FinanceData?): MutableList<PaymentData> {
        // Groups the selection entries by type; an empty type accepts every group. For each
        // accepted entry, the tab flags, count text and header title are overwritten, so the last
        // entry wins. Data is added only from entries whose title matches paymentTitle, or from
        // all entries when it is empty. For example, with entries titled X and Y and paymentTitle
        // "Y", only Y's items are returned.
        val list = mutableListOf<PaymentData>()
        if (data != null) {
            data.selectionList.groupBy(SelectionList::type).forEach { p ->
                if (type.isEmpty() || type == p.key) {
                    p.value.forEach {
                        hasPaidView = it.hasPaidView
                        hasPendingView = it.hasPendingView

                        selectionCount = "$selectedItemsCount/${it.data?.size}"
                        selectedItemValue.text = selectionCount

                        val childList =
                            if (it.data.isNullOrEmpty()) mutableListOf() else it.data.toMutableList()
                        if (this.paymentTitle.isEmpty() || it.title == this.paymentTitle) {
                            if (it.data != null) {
                                list.addAll(it.data)
                            }
                        }
                        title.text = this.paymentTitle.ifEmpty { it.title }
                    }
                }
            }
        }
        // The flags and type are stored as LocalData in the view model, where apiCall reads them
        // back through isHidePaidTab and isHidePendingTab; they are stored even when data is null.
        viewModel.setHideTabData(
            Templates.list.name,
            LocalData(hasPaidView, hasPendingView, type)
        )
        return list
    }

    /* Resetting list */
    private fun resetList(mItem: MutableList<PaymentData>): MutableList<PaymentData> {
        // Clears the flags on the item objects themselves, so every holder of those same items
        // sees them unselected.
        for (item in mItem){
            item.isSelected = false
        }
        return mItem.toMutableList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the selection on the pending items when the fragment is destroyed.
        resetList(mainList)
    }

    /* Initializing id's */
    private fun initView(v: View) {
        // Pay starts disabled, with the disabled style, until showHideSubTotalView sees a
        // selection.
        listState = v.findViewById(R.id.finance_list_state)
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout)
        recyclerView = v.findViewById(R.id.finance_list_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        title = v.findViewById(R.id.title)
        btnReference = v.findViewById(R.id.btnReference)
        tabSeparator = v.findViewById(R.id.tab_separator)
        downloadClick = v.findViewById(R.id.download_click)
        download = v.findViewById(R.id.download)
        pendingPayments = v.findViewById(R.id.pending_payments)
        paidHighlighter = v.findViewById(R.id.paid_highlighter)
        paidPayment = v.findViewById(R.id.paid_payment)
        pendingHighlighter = v.findViewById(R.id.pending_highlighter)
        selectedItemLabel = v.findViewById(R.id.selected_item_label)
        selectedItemValue = v.findViewById(R.id.selected_item_value)
        constraintLayout = v.findViewById(R.id.constraintLayout)
        subtotalLabel = v.findViewById(R.id.subtotal_label)
        subtotalValue = v.findViewById(R.id.subtotal_value)
        subtotalMsg = v.findViewById(R.id.subtotal_msg)
        btnPay = v.findViewById(R.id.btn_pay)
        filterYear=v.findViewById(R.id.filter_year)
        filterGroup=v.findViewById(R.id.filter_group)
        selectedItemGroup=v.findViewById(R.id.selected_item_group)

        // button Pay |Disabled|
        val disabled = getTheme().getStyle("finance_selectionList_payDisable")
        if (disabled != null) {
            btnPay.setStyle(disabled)
        }

        val filterY = getTheme().getStyle("finance_selectionList_headerYear")
        if (filterY != null) {
            filterYear.setStyle(filterY)
        }

        btnPay.isEnabled = false
    }

    /* OnFinance pending item click event listener */
    override fun onPaymentTypeItemClick(type: String, paymentTitle: String) {
        (templateController as ListUiToTemplateContract).selectedFinance(type, paymentTitle)
    }

    /* OnFinance paid item click event listener */
    override fun onPaidSummary(paidSummary: Payments) {
        (templateController as ListUiToTemplateContract).onPaidSummary(paidSummary, currency)
    }

    // fetching all string from string sheet
    private fun manageString() {
        // Labels come from the string sheet by key; the subtotal label gets a trailing colon.
        pendingPayments.text = getString("paymentAvailable")
        paidPayment.text = getString("paymentPaid")
        selectedItemLabel.text = getString("selectedItems")
        subtotalLabel.text = getString("subtotal") + ":"
        btnPay.text = getString("paySelectionBtnTitle")
        subtotalMsg.text = getString("interestNoteMsg")
        btnReference.text = getString("reference")
    }

    /** @param moreInfo to show all the details */
    override fun onMoreInfo(moreInfo: List<MoreInfo>?) {
        // The dialog opens only for a non-empty list; the items go into the bundle as an ArrayList
        // through putSerializable.
        if (!moreInfo.isNullOrEmpty()) {
            val fragmentManager = activity!!.supportFragmentManager
            val dialogFrag = MoreDetailDialogFragment(this)
            val bdl = Bundle()
            bdl.putString("title", getString("itemDetail"))
            bdl.putSerializable("map", listToArrayList(moreInfo))
            dialogFrag.arguments = bdl
            dialogFrag.show(fragmentManager, "subject_detail_more_info")
        }
    }

    /**
     * @param moreInfo is a generic object List value
     * @return a copy of the list with the entry date formatted
     */
    private fun listToArrayList(moreInfo: List<MoreInfo>): ArrayList<MoreInfo> {
        // Copies every entry into a new MoreInfo and reformats only the "EntryDate" value as
        // dd/MM/yyyy.
        val list = ArrayList<MoreInfo>()
        for (moreInfo in moreInfo) {
            when (moreInfo.key) {
                "EntryDate" -> {
                    list.add(MoreInfo(moreInfo.key, getFormattedDate(moreInfo.value, "dd/MM/yyyy")))
                }
                else -> list.add(MoreInfo(moreInfo.key, moreInfo.value))
            }
        }

        return list
    }

    /**
     * @param url attachment url to download file
     * @param fileName for the name of the saved file
     */
    override fun download(url: String?, fileName: String?) {
        // Needs both values and a dot in the url; the extension runs from the last dot, so
        // "…/file.pdf" with name "receipt" saves as "receipt.pdf".
        if (url != null && fileName != null && url.contains(".")) {
            val fileExtension = url.substring(url.lastIndexOf("."))
            attachmentUrl = url
            this.fileName = fileName + fileExtension
            isAttachmentClick = true
            acceptPermissionWithDownload()
        }
    }

    private fun acceptPermissionWithDownload(): Boolean {
        // From API 23, storage permission is checked at run time: if granted, the download starts
        // now; otherwise it is requested with code 2002 and starts in onRequestPermissionsResult.
        // The result is true only when the download started here.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                downloadFile()
                isAttachmentClick = false
                true
            } else {
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    2002
                )
                false
            }
        } else {
            downloadFile()
            true
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Acts only on request 2002 when the first result is granted; a denial leaves the download
        // not started.
        if (requestCode != 2002 || grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) return
        downloadFile()
        isAttachmentClick = false
    }

    private fun downloadFile() {
        // Uses the url and file name stored by download(); the toast confirms only that the
        // download started, and downloadComplete reports completion.
        val downloadFile = DownloadFile(mContext)
        downloadFile.downloadFile(attachmentUrl, fileName, "Fiance")
        Toast.makeText(mContext, (getString("downloadStarted")), Toast.LENGTH_LONG).show()
    }

    /** Applying theme to selection list view elements*/
    private fun applyTheme() {
        // Every style is optional; a missing one leaves the layout's own look on that view.
        val selectionListHeaderTitle =
            getTheme().getStyle("finance_selectionList_headerTitle")
        if (selectionListHeaderTitle != null) {
            title.setStyle(selectionListHeaderTitle)
        }

        val referenceTitle =
            getTheme().getStyle("referenceTitle")
        if (referenceTitle != null) {
            btnReference.setStyle(referenceTitle)
        }

        val selectionListTabTitle =
            getTheme().getStyle("finance_selectionList_tabTitle")
        if (selectionListTabTitle != null) {
            pendingPayments.setStyle(selectionListTabTitle)
            paidPayment.setStyle(selectionListTabTitle)
        }


        val selectionListSeparatorBg =
            getTheme().getStyle("finance_selectionList_tabSeperatorBg")
        if (selectionListSeparatorBg != null) {
            tabSeparator.setStyle(selectionListSeparatorBg)
        }

        val selectedItemsTitle =
            getTheme().getStyle("finance_selection_countTitle")
        if (selectedItemsTitle != null) {
            selectedItemLabel.setStyle(selectedItemsTitle)
        }

        val selectedItemsCount =
            getTheme().getStyle("finance_selectionList_countValue")
        if (selectedItemsCount != null) {
            selectedItemValue.setStyle(selectedItemsCount)
        }

        val pendingSubtotalLabel =
            getTheme().getStyle("finance_selectionList_subtotal")
        if (pendingSubtotalLabel != null) {
            subtotalLabel.setStyle(pendingSubtotalLabel)
        }

        val pendingSubtotalValue =
            getTheme().getStyle("finance_selectionList_amount")
        if (pendingSubtotalValue != null) {
            subtotalValue.setStyle(pendingSubtotalValue)
        }

        val pendingNote = getTheme().getStyle("finance_selectionList_note")
        if (pendingNote != null) {
            subtotalMsg.setStyle(pendingNote)
        }


        val bottomTotalLayout =
            getTheme().getStyle("finance_selectionList_totalBg")
        if (bottomTotalLayout != null) {
            // A style without a background color gives 0, which as an ARGB color is fully
            // transparent.
            constraintLayout.setBackgroundColor(
                bottomTotalLayout.backgroundColor ?: 0
            )
        }
    }

    /**
     * Builds a focusable popup with one row per historical range, anchored below the year label;
     * row taps go to FilterPopUpClickListener with the row index, this fragment, the popup and the
     * row container. With no ranges the popup is dismissed without being shown, and it is returned
     * either way.
     */
    private fun filterPopUp():PopupWindow {

        //instantiate the popup window
        val mPopWindow = PopupWindow(context)

        val layoutInflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val popupView: View = layoutInflater.inflate(R.layout.fitler_pop_up, null)

        var popUpsList = false


        mPopWindow.isFocusable = true
        mPopWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
        mPopWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        mPopWindow.contentView = popupView

        mPopWindow.isClippingEnabled = true

            val parent = popupView.findViewById<View>(R.id.parent) as LinearLayout
            if (hList.isNotEmpty()) {
                // one row per historical year, each followed by a separator line
                for (i in hList.indices) {
                    // Each row is a vertical layout holding the year text and a one-pixel-high
                    // separator below it.
                    val ll = LinearLayout(context!!)
                    ll.orientation = LinearLayout.VERTICAL
                    val width = 180.toPx()

                    val layoutParams =
                        LinearLayout.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT)
                    ll.layoutParams = layoutParams

                    val seperator = MooShape(context!!)
                    seperator.layoutParams = LinearLayout.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT, 1
                    )
                    val sepStyle = getTheme().getStyle("lineSeparator_grey")
                    if (sepStyle != null) {
                        seperator.setStyle(sepStyle)
                    }

                    val tv = MooText(context!!)

                    val headerStyle =
                        getTheme().getStyle("optionsListTitle")
                    if (headerStyle != null) {
                        tv.setStyle(headerStyle)
                    }
                    tv.setPaddingRelative(
                        10.toPx(),
                        10.toPx(),
                        10.toPx(),
                        10.toPx()
                    )

                    tv.text = hList[i].value

                    tv.setOnClickListener(FilterPopUpClickListener(i, this, mPopWindow, parent))
                    ll.addView(tv)
                    ll.addView(seperator)
                    parent.addView(ll)
                }
                popUpsList = true
            }
            if (popUpsList) {
                //display the popup window
                if (Build.VERSION.SDK_INT >= 21) {
                    mPopWindow.setBackgroundDrawable(
                        resources.getDrawable(
                            R.color.white,
                            null
                        )
                    )
                    mPopWindow.elevation = 8.0f
                    mPopWindow.showAsDropDown((filterYear), (0), (0))

                } else {
                    mPopWindow.setBackgroundDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.color.white,
                            null
                        )
                    )
                    mPopWindow.showAsDropDown((filterYear), 0, 0)
                }
            } else {
                mPopWindow.dismiss()
            }
            return mPopWindow
        }

    private fun setCurrentYear() {

        // Runs only when no year is chosen yet and ranges exist; the range matching the current
        // calendar year is preferred, otherwise one is built with an empty first field. Either way
        // it is saved under the paid-list name plus "YEAR", where apiCall can restore it.
        if (selectionYear.isEmpty() && hList.isNotEmpty()) {
            for (item in hList) {
                if (item.value == Calendar.getInstance().get(Calendar.YEAR).toString()) {
                    selectionYear = item.value
                    historicalRange = item

                    viewModel.saveData(Templates.paidList.name + "YEAR", historicalRange)
                }
            }
            if (selectionYear.isEmpty()) {
                selectionYear = Calendar.getInstance().get(Calendar.YEAR).toString()
                historicalRange = HistoricalRange("", selectionYear)

                viewModel.saveData(Templates.paidList.name + "YEAR", historicalRange)
            }
        }
        // The label is updated on every call, even when the year was already chosen.
        filterYear.text = selectionYear
    }

    private fun registerDownloadManagerReceiver() {
                // Listens on the activity for DownloadManager.ACTION_DOWNLOAD_COMPLETE broadcasts
                // while the fragment is started.
                downloadManagerReceiver =
                    DownloadManagerReceiver(this)
                activity?.registerReceiver(
                    downloadManagerReceiver, IntentFilter(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE
                    )
                )
            }

    private fun unregisterDownloadManagerReceiver() {
        // Paired with the registration in onStart.
        activity?.unregisterReceiver(downloadManagerReceiver)
    }

    override fun downloadComplete(intent: Intent?) {
        // Shows the success toast without reading the intent.
        Toast.makeText(context, getString("downloadSuccessful"), Toast.LENGTH_LONG).show()
    }

    /**
     * Selects which list the status observers, the tab highlighters and the bottom controls act
     * on.
     */
    enum class TAB {
        PAID,
        PENDING
    }
}
