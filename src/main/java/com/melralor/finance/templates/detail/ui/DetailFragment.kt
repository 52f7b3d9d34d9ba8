/*
 * Shows a payment detail screen: a list of payment items, a summary card with subtotal, collection
 * expenses, condoned expenses and total, and a pay button. Arguments are read in onCreateView,
 * then views are bound and themed, and onViewCreated wires the adapter, registers LiveData
 * observers on the activity-scoped FinanceViewModel and requests the summary. The summary observer
 * computes total and collectionExpense, which the pay button later sends to getPay. The pay
 * observer opens ExternalPaymentDialog with the returned URL only after a tap has set showPopUp.
 * Error, refreshing and retry streams for both requests drive the ListStateLayout state.
 */
package com.melralor.finance.templates.detail.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.ScrollView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.moreDetail.MoreDetailDialogFragment
import com.melralor.core.utils.formatCurrency
import com.melralor.core.utils.getFormattedDate
import com.melralor.finance.R
import com.melralor.finance.module.Templates
import com.melralor.finance.module.data.Currency
import com.melralor.finance.module.data.PaymentData
import com.melralor.finance.module.ui.FinanceViewModel
import com.melralor.finance.templates.OnFinanceClick
import java.sql.Timestamp

class DetailFragment : MooFragment(), OnFinanceClick {

    /**
     * Latest timestamp from summaryLastUpdate, kept so onResume can apply it again with
     * setLastUpdate.
     */
    private var lastUpdateDetail: Timestamp? = null
    /**
     * Raw collectionExpenses string from the latest summary, passed unchanged to getPay; it stays
     * empty until a summary arrives.
     */
    private var collectionExpense: String = ""
    /**
     * Read from the "subTotal" argument and never changed here; it is both the displayed subtotal
     * and the base of total.
     */
    private var subTotal: Float = 0f
    /**
     * Stays 0 until the summary observer runs; the pay button is hidden until that same observer
     * has set this value.
     */
    private var total: Float = 0f
    /**
     * Set by a pay tap and cleared when the pay result arrives. The activity-scoped LiveData hands
     * its last value to every new observer, and this flag keeps that replay from reopening the
     * dialog.
     */
    private var showPopUp = false
    private lateinit var financeViewModel: FinanceViewModel
    private var payList: List<PaymentData> = emptyList()
    private lateinit var financeListState: ListStateLayout
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var financeListRecyclerview: RecyclerView
    private lateinit var adapter: DetailListAdapter
    private lateinit var mContext: Context
    /**
     * Assigned only when the "currency" argument is present, yet the refresh listener and summary
     * observer read it, so callers must supply that argument.
     */
    private lateinit var currency: Currency
    private lateinit var title: MooText
    private lateinit var subtitle: MooText
    private lateinit var messages: MooText
    private lateinit var btnPay: MooText
    private lateinit var scrollView: ScrollView
    private lateinit var loader: ProgressBar
    private lateinit var extraChargesBg: CardView
    private lateinit var constraintLayout2: ConstraintLayout
    private lateinit var totalPaymentBg: CardView
    private lateinit var subtotalLabel: MooText
    private lateinit var subtotalValue: MooText
    private lateinit var collectionCostLabel: MooText
    private lateinit var collectionCostValue: MooText
    private lateinit var collectionChargesDiscountLabel: MooText
    private lateinit var collectionChargesDiscountValue: MooText
    private lateinit var totalToPayLabel: MooText
    private lateinit var totalToPayValue: MooText

    /**
     * Needs a non-null context and activity; arguments must be read before initView and
     * applyTheme, and views must be bound before applyTheme styles them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.payment_detail_screen, container, false)
        mContext = context!!
        setScreenName("finace")
        // Scoped to the activity, so the ViewModel and its LiveData outlive this fragment's view
        // and are shared with other fragments of the same activity.
        financeViewModel = ViewModelProviders.of(activity!!).get(FinanceViewModel::class.java)
        // The casts are unchecked; a missing "payList" leaves the empty list, and a missing
        // "subTotal" leaves 0.
        arguments?.apply {
            if (this.containsKey("payList")) {
                payList = this.get("payList") as List<PaymentData>
            }
            if (this.containsKey("currency")) {
                currency = this.get("currency") as Currency
            }
            if (this.containsKey("subTotal")) {
                subTotal = this.get("subTotal") as Float
            }
        }
        initView(view)
        applyTheme()
        return view
    }

    /**
     * Runs after onCreateView, so financeListState and swipeRefreshLayout are already bound.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        financeListState.setSwipeRefreshLayout(swipeRefreshLayout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        financeListState.setViewResources(this.getViewResources())
        // Starts empty; setDisplayValue fills it from payList.
        adapter = DetailListAdapter(emptyList(), this, this)
        financeListRecyclerview.adapter = adapter

        // Pull-to-refresh repeats the summary request with the same arguments as setDisplayValue,
        // except that the boolean is true.
        swipeRefreshLayout.setOnRefreshListener {
            financeListState.setState(ListState.REFRESHING)
            financeViewModel.getSummary(payList, subTotal, Templates.detail.name, true, currency)
        }

        financeListState.apply {
            setFetchingMessage(getString("fetchList"))
            setEmptyMessage(getString("emptyList"))
            setErrorMessage(getString("errorList"))
            setRetryMessage(getString("retryList"))
        }

        // A summary error also hides the loader and forwards the exception to the state layout;
        // the pay error observer below does neither.
        financeViewModel.observeSummaryError().observe(viewLifecycleOwner, Observer {
            swipeRefreshLayout.isRefreshing = false
            loader.visibility = View.GONE
            financeListState.setState(ListState.ERROR, exception = it)
        })

        financeViewModel.observeSummaryRefreshing().observe(viewLifecycleOwner, Observer {
            financeListState.setState(ListState.REFRESHING)
        })

        financeViewModel.observeSummaryRetry().observe(viewLifecycleOwner, Observer {
            financeListState.setState(ListState.RETRY)
        })

        financeViewModel.observePayError().observe(viewLifecycleOwner, Observer {
            swipeRefreshLayout.isRefreshing = false
            financeListState.setState(ListState.ERROR)
        })

        financeViewModel.observePayRefreshing().observe(viewLifecycleOwner, Observer {
            financeListState.setState(ListState.REFRESHING)
        })

        financeViewModel.observePayRetry().observe(viewLifecycleOwner, Observer {
            financeListState.setState(ListState.RETRY)
        })

        // The loader stays visible until a summary result or summary error arrives.
        financeListState.setState(ListState.FETCHING)
        loader.visibility = View.VISIBLE

        // With an empty payList no summary is requested and the header texts and labels are never
        // set.
        if (payList.isNotEmpty()) {
            setDisplayValue()
            stringHandling()
        }

        // The summary cards and pay button stay hidden until the first summary arrives, so a pay
        // tap can never send a total of 0 from this screen.
        summaryUiHandle(false)

        // The expense fields are strings converted with toFloat, so a non-numeric value throws
        // NumberFormatException. Example: subTotal 100, collectionExpenses "15.5",
        // expensesCondonation "5.5" gives total 100 + 15.5 - 5.5 = 110.0.
        financeViewModel.getSummaryVMList().observe(viewLifecycleOwner, Observer {
            swipeRefreshLayout.isRefreshing = false
            loader.visibility = View.GONE
            // The subtotal is formatted locally from the argument value, while the expense rows
            // use display strings already formatted in the summary.
            subtotalValue.text = formatCurrency(
                subTotal,
                currency.separators.thousands,
                currency.separators.decimal,
                currency.symbol,
                currency.locale,
                currency.symbolLeft
            )
            collectionCostValue.text = it.expenses.collectionExpensesDisplay
            // The condoned amount is shown with a leading minus because it is subtracted from the
            // total.
            collectionChargesDiscountValue.text = "-${it.expenses.expensesCondonationDisplay}"
            collectionExpense = it.expenses.collectionExpenses
            // total = subtotal + collection expenses - condoned expenses
            total = subTotal + it.expenses.collectionExpenses.toFloat() - it.expenses.expensesCondonation.toFloat()
            totalToPayValue.text = formatCurrency(
                total,
                currency.separators.thousands,
                currency.separators.decimal,
                currency.symbol,
                currency.locale,
                currency.symbolLeft
            )
            summaryUiHandle(true)
        })

        financeViewModel.summaryLastUpdate().observe(viewLifecycleOwner, Observer {
            lastUpdateDetail = it
            setLastUpdate(lastUpdateDetail)
        })

        // Turns off the spinner that the pay tap started; the URL is opened only when this result
        // follows a tap.
        financeViewModel.getPayVMList().observe(viewLifecycleOwner, Observer {
            swipeRefreshLayout.isRefreshing = false
            if (showPopUp) {
                showPopUp = false
                doPay(it.payment.url)
            }
        })

        // Shows the refresh spinner as a busy indicator and arms showPopUp before the request goes
        // out.
        btnPay.setOnClickListener {
            swipeRefreshLayout.isRefreshing = true
            showPopUp = true
            // The amount is sent in plain notation, for example "110.0", or "12000000" where
            // Float.toString would give "1.2E7".
            financeViewModel.getPay(payList, total.toBigDecimal().toPlainString(), "PAY", true, currency, collectionExpense)
        }
    }

    /**
     * Removes any dialog already shown under the same tag in the same transaction, so only one is
     * open; adding to the back stack lets back dismiss it through the transaction.
     */
    private fun doPay(url: String) {
        val ft = fragmentManager!!.beginTransaction()
        val prev = fragmentManager!!.findFragmentByTag("ExternalPaymentDialog")
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        val externalPaymentDialog = ExternalPaymentDialog.newInstance(this, url)
        externalPaymentDialog.show(ft, "ExternalPaymentDialog")
    }

    private fun initView(v: View) {
        scrollView = v.findViewById(R.id.scroll_view)
        loader = v.findViewById(R.id.loader)
        btnPay = v.findViewById(R.id.btn_pay)
        title = v.findViewById(R.id.title)
        subtitle = v.findViewById(R.id.subtitle)
        messages = v.findViewById(R.id.messages)
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout)
        financeListState = v.findViewById(R.id.finance_list_state)
        financeListRecyclerview = v.findViewById(R.id.finance_list_recyclerview)
        // Vertical, non-reversed list of payment items.
        financeListRecyclerview.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        extraChargesBg = v.findViewById(R.id.extra_charges_bg)
        constraintLayout2 = v.findViewById(R.id.constraintLayout2)
        subtotalLabel = v.findViewById(R.id.subtotal_label)
        subtotalValue = v.findViewById(R.id.subtotal_value)
        collectionCostLabel = v.findViewById(R.id.collection_cost_label)
        collectionCostValue = v.findViewById(R.id.collection_cost_value)
        collectionChargesDiscountLabel = v.findViewById(R.id.collection_charges_discount_label)
        collectionChargesDiscountValue = v.findViewById(R.id.collection_charges_discount_value)
        totalPaymentBg = v.findViewById(R.id.total_payment_bg)
        totalToPayLabel = v.findViewById(R.id.total_to_pay_label)
        totalToPayValue = v.findViewById(R.id.total_to_pay_value)
    }

    /**
     * Null or empty lists are ignored. Otherwise the dialog gets a title and the items, converted
     * by listToArrayList, as a Serializable ArrayList under "map".
     */
    override fun onMoreInfo(type: List<MoreInfo>?) {
        type?.let {
            if (it.isNotEmpty()) {
                val supportFragmentManager = activity!!.supportFragmentManager
                val dialog = MoreDetailDialogFragment(this)
                val bundle = Bundle()
                bundle.putString("title", this.getString("itemDetail"))
                val arrayList = arrayListOf<MoreInfo>()
                arrayList.addAll(listToArrayList(it))
                bundle.putSerializable("map", arrayList)
                dialog.arguments = bundle
                dialog.show(supportFragmentManager, "subject_detail_more_info")
            }
        }
    }

    /**
     * Copies each entry; only the value under key "EntryDate" is reformatted as dd/MM/yyyy, all
     * others keep their value.
     */
    private fun listToArrayList(list: List<MoreInfo>): ArrayList<MoreInfo> {
        val arrayList = arrayListOf<MoreInfo>()
        list.forEach {
            if (it.key == "EntryDate") {
                arrayList.add(MoreInfo(it.key, it.value.getFormattedDate("dd/MM/yyyy")))
            } else {
                arrayList.add(MoreInfo(it.key, it.value))
            }
        }
        return arrayList
    }

    /**
     * Each style is optional; a missing key leaves the layout's own look. The extrasTitle and
     * extrasValue styles are shared by the collection cost row and the discount row.
     */
    private fun applyTheme() {
        theme.getStyle("finance_detail_headerTitle")?.apply {
            title.setStyle(this)
        }

        theme.getStyle("finance_detail_headerSubtitle")?.apply {
            subtitle.setStyle(this)
        }

        theme.getStyle("finance_detail_headerMsg")?.apply {
            messages.setStyle(this)
        }

        theme.getStyle("finance_detail_subtotalBg")?.apply {
            backgroundColor?.let { extraChargesBg.setCardBackgroundColor(it.toInt()) }
            // Opacity is a percentage: 80 becomes alpha 0.8.
            backgroundOpacity?.let { extraChargesBg.alpha = it.toInt() / 100f }
        }

        theme.getStyle("finance_detail_subtotalTitleLabel")?.apply {
            subtotalLabel.setStyle(this)
        }

        theme.getStyle("finance_detail_subtotalValueLabel")?.apply {
            subtotalValue.setStyle(this)
        }

        theme.getStyle("finance_detail_extrasTitle")?.apply {
            collectionCostLabel.setStyle(this)
        }

        theme.getStyle("finance_detail_extrasValue")?.apply {
            collectionCostValue.setStyle(this)
        }

        theme.getStyle("finance_detail_extrasTitle")?.apply {
            collectionChargesDiscountLabel.setStyle(this)
        }

        theme.getStyle("finance_detail_extrasValue")?.apply {
            collectionChargesDiscountValue.setStyle(this)
        }

        theme.getStyle("finance_detail_totalBg")?.apply {
            backgroundColor?.let { totalPaymentBg.setCardBackgroundColor(it.toInt()) }
            backgroundOpacity?.let { totalPaymentBg.alpha = it.toInt() / 100f }
        }

        theme.getStyle("finance_detail_totalTitleLabel")?.apply {
            totalToPayLabel.setStyle(this)
        }

        theme.getStyle("finance_detail_totalValueLabel")?.apply {
            totalToPayValue.setStyle(this)
        }

        theme.getStyle("finance_detail_payBtn")?.apply {
            btnPay.setStyle(this)
        }
    }

    /**
     * Fills the list first, then requests the summary with the boolean false, which the refresh
     * listener sets to true.
     */
    private fun setDisplayValue() {
        adapter.loadItems(payList)
        adapter.notifyDataSetChanged()
        val template = Templates.detail.name
        financeViewModel.getSummary(payList, subTotal, template, false, currency)
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the stored timestamp, which is still null if no summary update has arrived
        // yet.
        setLastUpdate(lastUpdateDetail)
        // Leaves fullscreen mode so the status bar is shown on this screen.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Toggles the two summary cards and the pay button together; GONE also removes them from the
     * layout.
     */
    private fun summaryUiHandle(isVisible: Boolean) {
        if (isVisible) {
            extraChargesBg.visibility = View.VISIBLE
            totalPaymentBg.visibility = View.VISIBLE
            btnPay.visibility = View.VISIBLE
        } else {
            extraChargesBg.visibility = View.GONE
            totalPaymentBg.visibility = View.GONE
            btnPay.visibility = View.GONE
        }
    }

    /**
     * Fills header texts and labels from text looked up by key; the subtotal, collection expense
     * and discount labels get a trailing colon, the total label does not.
     */
    private fun stringHandling(){
        title.text = getString("paymentTitle")
        subtitle.text = getString("financeDetailSubtitle")
        messages.text = getString("financeDetailMsg")
        val strSubtotal = getString("subtotal") + ":"
        subtotalLabel.text = strSubtotal
        val strCollectionExpense = getString("collectionExpenses") + ":"
        collectionCostLabel.text = strCollectionExpense
        collectionChargesDiscountLabel.text = getString("expensesCondonation") + ":"
        totalToPayLabel.text = getString("totalToPay")
        btnPay.text = getString("pay")
    }
}
