/*
 * Shows a paid finance summary. onCreateView reads a Payments and a Currency from the fragment
 * arguments, binds the views and applies theme styles. onViewCreated then creates the list adapter
 * and fills in the amounts, labels and item list. Tapping the download row stores the summary URL
 * and the operation identifier in fields, then starts a download once storage write permission is
 * held, either at once or later in onRequestPermissionsResult. A download-complete receiver is
 * registered in onStart and unregistered in onStop, and the adapter's more-info callback opens a
 * detail dialog.
 */
package com.melralor.finance.templates.summary.ui

import android.Manifest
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
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.download.DownloadFile
import com.melralor.core.ui.components.download.DownloadManagerCommunication
import com.melralor.core.ui.components.download.DownloadManagerReceiver
import com.melralor.core.ui.components.moreDetail.MoreDetailDialogFragment
import com.melralor.core.utils.getFormattedDate
import com.melralor.finance.R
import com.melralor.finance.module.data.Currency
import com.melralor.finance.module.data.Items
import com.melralor.finance.module.data.Payments
import com.melralor.finance.module.ui.FinanceViewModel
import com.melralor.finance.templates.OnFinanceClick
import java.util.ArrayList
import java.util.HashMap

/**
 * Acts as its adapter's OnFinanceClick listener, through onMoreInfo, and as the
 * DownloadManagerCommunication for its download receiver, through downloadComplete.
 */
class SummaryFragment :
    MooFragment(),
    OnFinanceClick, DownloadManagerCommunication {

    private lateinit var financeViewModel: FinanceViewModel
    private lateinit var constraintLayout2: ConstraintLayout
    private lateinit var extraChargesBg: CardView
    private lateinit var totalPaymentBg: CardView
    /**
     * Set only from the "paidSummary" argument; if that key is absent, the later reads in
     * setDisplayValue, stringHandling and the click handler throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var payments: Payments
    /**
     * Used only to strip the currency symbol from the condonation amount before parsing it.
     */
    private lateinit var currency: Currency

    private lateinit var title: MooText
    private lateinit var subtitle: MooText
    private lateinit var downloadClick: LinearLayout
    private lateinit var subtotalLabel: MooText
    private lateinit var subtotalValue: MooText
    private lateinit var collectionCostLabel: MooText
    private lateinit var collectionCostValue: MooText
    private lateinit var collectionChargesDiscountLabel: MooText
    private lateinit var collectionChargesDiscountValue: MooText
    private lateinit var totalToPayLabel: MooText
    private lateinit var totalToPayValue: MooText
    private lateinit var collectionExpensesGroup: Group
    private lateinit var collectionDiscountsGroup: Group
    private lateinit var adapter: SummaryListAdapter
    private lateinit var financeListRecyclerview: RecyclerView
    private lateinit var download: MooImage
    private lateinit var mContext: Context
    /**
     * Together with attachmentUrl, holds the pending download between the click and a possibly
     * delayed permission grant.
     */
    private var fileName: String? = null
    private lateinit var downloadManagerReceiver: DownloadManagerReceiver
    private var attachmentUrl = ""
    private lateinit var idProofLabel: MooText
    private lateinit var idProofValue: MooText
    private lateinit var paymentDateLabel: MooText
    private lateinit var paymentDateValue: MooText
    /**
     * Set to true on a download click and cleared after the download starts on the permission
     * path.
     */
    private var isAttachmentClick = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.payment_summary, container, false)
        // Throws if the fragment is not attached; the stored context is later used for the
        // permission check, the download and toasts.
        mContext = context!!
        screenName = "finance"
        // Scoped to the host activity, so fragments of the same activity get the same instance.
        financeViewModel = ViewModelProviders.of(activity!!).get(FinanceViewModel::class.java)

        arguments?.let {
            if (it.containsKey("paidSummary"))
                // Bundle.get returns Any?, so a value of another type here throws
                // ClassCastException.
                payments = it.get("paidSummary") as Payments

            if (it.containsKey("currency"))
                currency = it.get("currency") as Currency
        }
        // Views must be bound before applyTheme, because applyTheme styles the bound fields
        // directly.
        initView(root)
        applyTheme()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts empty and this fragment is passed as both callback arguments;
        // setDisplayValue fills it.
        adapter = SummaryListAdapter(context!!, arrayListOf<Items>(), this, this)
        financeListRecyclerview.adapter = adapter
        // Must run after the adapter is assigned, because setDisplayValue calls adapter.loadItems.
        setDisplayValue()
        stringHandling()

        downloadClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Without both a non-empty URL and an identifier there is nothing to name or
                // fetch, so the tap is ignored and no analytics event is sent.
                if (payments.summaryUrl.isNullOrEmpty() || payments.operationIdentifier == null) {
                    return
                }
                val map: MutableMap<String, String> = HashMap()
                map[MooAnalyticsParams.URL] = payments.summaryUrl ?: ""
                MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_INTERACTION, map)

                // The guard above ensures summaryUrl is non-null here.
                attachmentUrl = payments.summaryUrl!!
                fileName = payments.operationIdentifier
                isAttachmentClick = true
                acceptPermissionWithDownload()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Pairing registration with onStop keeps the receiver registered only while the fragment
        // is started; each onStart creates a fresh receiver instance.
        registerDownloadManagerReceiver()
    }

    override fun onStop() {
        super.onStop()
        unregisterDownloadManagerReceiver()
    }

    private fun initView(v: View) {
        title = v.findViewById(R.id.title)
        subtitle = v.findViewById(R.id.subtitle)
        downloadClick = v.findViewById(R.id.download_click)
        collectionCostLabel = v.findViewById(R.id.collection_expenses_label)
        collectionCostValue = v.findViewById(R.id.collection_expenses_value)
        collectionChargesDiscountLabel = v.findViewById(R.id.collection_charges_discount_label)
        collectionChargesDiscountValue = v.findViewById(R.id.collection_charges_discount_value)
        collectionExpensesGroup = v.findViewById(R.id.collectionExpenses_group)
        collectionDiscountsGroup = v.findViewById(R.id.collectionDiscounts_group)
        download = v.findViewById(R.id.download)
        idProofLabel = v.findViewById(R.id.id_proof_label)
        idProofValue = v.findViewById(R.id.id_proof_value)
        paymentDateLabel = v.findViewById(R.id.payment_date_label)
        paymentDateValue = v.findViewById(R.id.payment_date_value)
        financeListRecyclerview = v.findViewById(R.id.finance_list_recyclerview)
        // Vertical, not reversed, so items appear top to bottom in list order.
        financeListRecyclerview.layoutManager = LinearLayoutManager(
            context,
            androidx.recyclerview.widget.RecyclerView.VERTICAL,
            false
        )
        extraChargesBg = v.findViewById(R.id.extra_charges_bg)
        constraintLayout2 = v.findViewById(R.id.constraintLayout2)
        subtotalLabel = v.findViewById(R.id.subtotal_label)
        subtotalValue = v.findViewById(R.id.subtotal_value)
        totalPaymentBg = v.findViewById(R.id.total_payment_bg)
        totalToPayLabel = v.findViewById(R.id.total_to_pay_label)
        totalToPayValue = v.findViewById(R.id.total_to_pay_value)
    }

    /**
     * A null or empty list opens nothing; otherwise the dialog gets a localized title and the
     * converted list under "map".
     */
    override fun onMoreInfo(type: List<MoreInfo>?) {
        type?.let {
            if (it.isNotEmpty()) {
                val fm = activity!!.supportFragmentManager
                val newFragment = MoreDetailDialogFragment(this@SummaryFragment)
                val args = Bundle()
                args.putString("title", getString("itemDetail"))
                args.putSerializable("map", listToArrayList(it))
                newFragment.arguments = args
                newFragment.show(fm, "subject_detail_more_info")
            }
        }
    }

    /**
     * Copies the list into an ArrayList so it can go into the Bundle through putSerializable,
     * keeping order. Only entries keyed exactly "EntryDate" have their value reformatted to
     * dd/MM/yyyy.
     */
    private fun listToArrayList(list: List<MoreInfo>): ArrayList<MoreInfo> {
        val newList: ArrayList<MoreInfo> = ArrayList()
        for (extra in list) {
            if (extra.key == "EntryDate") {
                newList.add(MoreInfo(extra.key, getFormattedDate(extra.value, "dd/MM/yyyy")))
            } else {
                newList.add(MoreInfo(extra.key, extra.value))
            }
        }
        return newList
    }

    /**
     * Each style is applied only if the theme returns one for its key; a missing key leaves the
     * layout's default look. The title and subTitle styles are reused for both the id-proof pair
     * and the payment-date pair.
     */
    private fun applyTheme() {
        theme.getStyle("finance_summary_headerTitle")?.apply {
            title.setStyle(this)
        }

        theme.getStyle("finance_summary_headerSubtitle")?.apply {
            subtitle.setStyle(this)
        }

        theme.getStyle("finance_summary_title")?.apply {
            idProofLabel.setStyle(this)
        }

        theme.getStyle("finance_summary_subTitle")?.apply {
            idProofValue.setStyle(this)
        }

        theme.getStyle("finance_summary_title")?.apply {
            paymentDateLabel.setStyle(this)
        }

        theme.getStyle("finance_summary_subTitle")?.apply {
            paymentDateValue.setStyle(this)
        }

        theme.getStyle("finance_summary_subtotalBg")?.apply {
            backgroundColor?.let {
                extraChargesBg.setCardBackgroundColor(it.toInt())
            }
            // Opacity is read as a percentage, so 80 gives alpha 0.8f.
            backgroundOpacity?.let {
                extraChargesBg.alpha = it.toInt() / 100f
            }
        }

        theme.getStyle("finance_summary_subtotalTitleLabel")?.apply {
            subtotalLabel.setStyle(this)
        }

        theme.getStyle("finance_summary_subtotalValueLabel")?.apply {
            subtotalValue.setStyle(this)
        }

        theme.getStyle("finance_summary_extrasTitleLabel")?.apply {
            collectionCostLabel.setStyle(this)
        }

        theme.getStyle("finance_summary_extrasValueLabel")?.apply {
            collectionCostValue.setStyle(this)
        }

        theme.getStyle("finance_summary_extrasTitleLabel")?.apply {
            collectionChargesDiscountLabel.setStyle(this)
        }

        theme.getStyle("finance_summary_extrasValueLabel")?.apply {
            collectionChargesDiscountValue.setStyle(this)
        }

        theme.getStyle("finance_summary_totalBg")?.apply {
            backgroundColor?.let {
                totalPaymentBg.setCardBackgroundColor(it.toInt())
            }
            backgroundOpacity?.let {
                totalPaymentBg.alpha = it.toInt() / 100f
            }
        }

        theme.getStyle("finance_summary_totalTitleLabel")?.apply {
            totalToPayLabel.setStyle(this)
        }
        theme.getStyle("finance_summary_totalValueLabel")?.apply {
            totalToPayValue.setStyle(this)
        }
    }

    /**
     * Copies the payment's amounts into the views and shows or hides the expenses and condonation
     * rows based on which fields are present.
     */
    private fun setDisplayValue() {
        subtotalValue.text = payments.subtotal
        collectionCostValue.text = payments.expenses
        totalToPayValue.text = payments.total
        // The expenses row appears only when expenses is non-null, even if its text is empty.
        if (payments.expenses != null) {
            collectionExpensesGroup.visibility = View.VISIBLE
        } else {
            collectionExpensesGroup.visibility = View.GONE
        }

        if (payments.condonations != null) {
            try {
                collectionDiscountsGroup.visibility = View.VISIBLE
                // Shown with a leading minus, so "$5.00" displays as "-$5.00".
                collectionChargesDiscountValue.text = "-${payments.condonations}"
                // Removes the symbol before parsing, so with symbol "$", "$0.00" becomes "0.00".
                // That value parses to 0f and hides the label and value even though the group
                // stays visible. Text that still fails to parse, such as "1,200.00", throws
                // NumberFormatException. The catch logs it and leaves the value text already set.
                val floatValue =
                    payments.condonations!!.replace(currency.symbol, "")
                if(floatValue.toFloat() == 0f){
                    collectionChargesDiscountValue.visibility  = View.GONE
                    collectionChargesDiscountLabel.visibility  = View.GONE
                }else{
                    collectionChargesDiscountValue.visibility  = View.VISIBLE
                    collectionChargesDiscountLabel  .visibility  = View.VISIBLE
                }
            } catch (exp: Exception) {
                MooLog.d(TAG, "Display payment  : $exp")
            }
        } else {
            collectionDiscountsGroup.visibility = View.GONE
        }
        // Replaces the items and then refreshes the whole list.
        adapter.loadItems(payments.items)
        adapter.notifyDataSetChanged()
        idProofValue.text = payments.operationIdentifier
        // Without a payment date the value keeps the layout's own text.
        payments.paymentDate?.let { paymentDateValue.text = getFormattedDate(it, "dd/MM/yyyy") }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the header and window flags are reset each time the fragment
        // returns to the front.
        removeSubtitleHeaderMenu()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Label texts come from localized string keys, and most get a trailing colon.
     */
    private fun stringHandling() {
        idProofLabel.text = "${getString("proofId")}:"
        paymentDateLabel.text = "${getString("paymentDate")}:"
        title.text = getString("paymentTitle")
        subtitle.text = getString("financeSummarySubtitle")
        subtotalLabel.text = "${getString("subtotal")}:"
        collectionCostLabel.text = "${getString("collectionExpenses")}:"
        collectionChargesDiscountLabel.text = "${getString("expensesCondonation")}:"
        totalToPayLabel.text = getString("totalToPay")
        val icon = getImage("feesdocument")
        // A result of 0 means no image was found, so the layout's default icon stays.
        if (icon != 0)
            download.setImage(icon)

        if (payments.summaryUrl != null) {
            downloadClick.visibility = View.VISIBLE
        } else {
            downloadClick.visibility = View.INVISIBLE
        }

        // This second check sets the final state: the row is visible only for a non-null,
        // non-empty URL. INVISIBLE keeps its space in the layout.
        if (payments.summaryUrl != null && payments.summaryUrl?.isNotEmpty() == true) {
            downloadClick.visibility = View.VISIBLE
        } else {
            downloadClick.visibility = View.INVISIBLE
        }
    }

    /**
     * From API 23, a granted permission downloads at once and returns true. Otherwise permission
     * is requested and false is returned, and the download continues in
     * onRequestPermissionsResult. Below API 23 the permission is granted at install, so it
     * downloads directly and does not clear isAttachmentClick.
     */
    private fun acceptPermissionWithDownload(): Boolean {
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
                    REQUEST_DOWNLOAD_PERMISSION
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
        when (requestCode) {
            // Only one permission is requested, so only the first result is checked; a denial does
            // nothing and shows no message.
            REQUEST_DOWNLOAD_PERMISSION -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadFile()
                isAttachmentClick = false
            }
        }
    }

    private fun downloadFile() {
        // Reads the URL and file name saved by the click handler, so it must run only after a
        // click has set them.
        DownloadFile(mContext).downloadFile(attachmentUrl, fileName, "Fiance")
        Toast.makeText(mContext, getString("downloadStarted"), Toast.LENGTH_LONG).show()
    }

    private fun registerDownloadManagerReceiver() {
        // The receiver gets this fragment so it can report finished downloads back to it.
        downloadManagerReceiver = DownloadManagerReceiver(this@SummaryFragment)
        activity?.registerReceiver(
            downloadManagerReceiver,
            IntentFilter("android.intent.action.DOWNLOAD_COMPLETE")
        )
    }

    private fun unregisterDownloadManagerReceiver() {
        // Unregisters the instance created in the most recent onStart.
        activity?.unregisterReceiver(downloadManagerReceiver)
    }

    override fun downloadComplete(intent: Intent?) {
        // The intent is not inspected, so any completion the receiver passes on shows the same
        // toast.
        Toast.makeText(context, getString("downloadSuccessful"), Toast.LENGTH_LONG).show()
    }

    companion object {
        const val TAG = "SummaryFragment"
        /**
         * Matched in onRequestPermissionsResult to tell this fragment's storage request apart from
         * others.
         */
        private const val REQUEST_DOWNLOAD_PERMISSION = 2002
    }

}
