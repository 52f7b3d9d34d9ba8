/*
 * Binds a list of PaymentData into payment_selection_row cards, filling text, icons and theme
 * styles through the fragment and hiding fields that have no value. When showSelectionOption is
 * on, each row shows a checkbox, and tapping its group runs selectionLogic. selectionLogic marks
 * the items, reports the count and total to onFinanceClick.onItemSelected, then swaps the list in
 * through loadItems and redraws with notifyDataSetChanged. The isSelected flags are written onto
 * the same PaymentData objects held in mlist, so every holder of those objects sees the new
 * selection.
 */
package com.melralor.finance.templates.selectionList.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.getFormattedDate
import com.melralor.core.utils.setAllOnClickListener
import com.melralor.finance.R
import com.melralor.finance.module.data.PaymentData
import com.melralor.finance.templates.OnFinanceClick

internal class PendingListAdapter(
    private var mlist: List<PaymentData>,
    private var onFinanceClick: OnFinanceClick,
    private var financeSelectionListFragment: FinanceSelectionListFragment
) : RecyclerView.Adapter<PendingListAdapter.ViewHolder>() {

    /**
     * Goes up by one on every bind of a selected row, then is replaced by the count that
     * selectionLogic computes.
     */
    private var selectedItemCount = 0
    /**
     * Set only through loadItems. It decides whether rows show a checkbox and react to taps on
     * their group.
     */
    private var showSelectionOption = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.payment_selection_row, parent, false)
        val holder = ViewHolder(view)
        // Scaling here runs once per created holder rather than once per bind, so a recycled row's
        // height is not multiplied again.
        addFontScale(holder)
        return holder
    }

    /**
     * Replaces the data without notifying the RecyclerView, so the caller must trigger a redraw
     * afterwards, as selectionLogic does.
     */
    fun loadItems(list: List<PaymentData>, showSelectionOption: Boolean) {
        mlist = list
        this.showSelectionOption = showSelectionOption
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val paymentData = mlist[position]

        holder.feeTitle.text = paymentData.description
        // Builds a label from the fragment's "dueDate" string, a colon and the date as dd/MM/yyyy;
        // optionalHandling later hides it when dueDate is blank.
        holder.dueDate.text = financeSelectionListFragment.getString("dueDate") + ": " +
                getFormattedDate(paymentData.dueDate,"dd/MM/yyyy")
        holder.optionalStringOne.text = paymentData.reference
        holder.optionalStringTwo.text = paymentData.statusVoucher

        if (paymentData.moreInfo.isNullOrEmpty()) holder.moreOption.visibility = View.GONE
        else{
            holder.moreOption.visibility = View.VISIBLE
            val threeDot = financeSelectionListFragment.getImage("threedot")
            // A result of 0 from getImage is taken as no image, and the layout's own icon is kept.
            if (threeDot != 0) holder.moreOptionIcon.setImage(threeDot)

            holder.moreOption.setOnClickListener {
                onFinanceClick.onMoreInfo(paymentData.moreInfo)
            }
        }

        holder.feeStatus.text = paymentData.statusPayment
        holder.feeAmount.text = paymentData.amountDisplay

        // A missing statusStyle, or one the theme cannot resolve, applies no style to feeStatus
        // here.
        paymentData.statusStyle?.let { styleId ->
            val style = financeSelectionListFragment.theme.getStyle(styleId)
            if (style != null) {
                holder.feeStatus.setStyle(style)
            }
        }

        if (showSelectionOption) {
            holder.checkBox.visibility = View.VISIBLE
            val selectedIcon = financeSelectionListFragment.getImage("checkedbox")
            val unSelectedIcon = financeSelectionListFragment.getImage("uncheckedbox")

            // The checkbox drawable follows the PaymentData flag, not the CheckBox's own checked
            // state.
            if (paymentData.isSelected) {
                holder.checkBox.setButtonDrawable(selectedIcon)
                selectedItemCount++
            } else {
                holder.checkBox.setButtonDrawable(unSelectedIcon)
            }
            // The click handler captures this bind's position. That position stays correct because
            // every selection change calls notifyDataSetChanged, which rebinds all rows.
            setAllOnClickListener(holder.group) {
                toggleSelection(holder)
                selectionLogic(position)
            }
        }
        else {
            // A recycled holder may still show the checkbox from an earlier bind with selection
            // on, and its group click listener from that bind.
            holder.checkBox.visibility = View.GONE
            setAllOnClickListener(holder.group) {}
        }

        // Runs after the content is set. optionalHandling comes last because it decides which
        // optional fields remain visible.
        applyTheme(holder)
        optionalHandling(holder, paymentData)
    }

    private fun toggleSelection( holder: ViewHolder) {
        // Flips only the view's selected state. The drawable shown comes from isSelected on the
        // rebind that selectionLogic triggers.
        holder.checkBox.isSelected = holder.checkBox.isSelected.not()
    }

    private fun optionalHandling(holder: ViewHolder, paymentItem: PaymentData) {

        if (paymentItem.reference.isBlank()) {
            holder.optionalStringOne.visibility = View.GONE
        } else {
            holder.optionalStringOne.visibility = View.VISIBLE
        }

        // statusVoucher is nullable, so it is checked with isNullOrBlank. reference and dueDate
        // are only checked for blank.
        if (paymentItem.statusVoucher.isNullOrBlank()) {
            holder.optionalStringTwo.visibility = View.GONE
        } else {
            holder.optionalStringTwo.visibility = View.VISIBLE
        }

        if (paymentItem.dueDate.isBlank()) {
            holder.dueDate.visibility = View.GONE
        } else {
            holder.dueDate.visibility = View.VISIBLE
        }

        if (paymentItem.urlBoleto.isNullOrEmpty()) {
            holder.download.visibility = View.GONE
        } else {
            holder.download.visibility = View.VISIBLE
            val downLoadIcon = financeSelectionListFragment.getImage("feesdocument")
            if (downLoadIcon != 0) {
                holder.download.setImage(downLoadIcon)
            }
            // Logs a VIEW_INTERACTION analytics event carrying the URL, then hands the URL and
            // description to onFinanceClick.download.
            holder.downloadClick.setOnClickListener {
                val analyticsParams = HashMap<String, String?>()
                analyticsParams[MooAnalyticsParams.URL] = paymentItem.urlBoleto
                MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_INTERACTION, analyticsParams)
                onFinanceClick.download(paymentItem.urlBoleto, paymentItem.description)
            }
        }
    }

    // Selects every item up to the tapped one and deselects the rest; the tapped one is toggled.
    private fun selectionLogic(selectedPosition: Int, insertNewItem:Boolean = true) {
        // Exactly one element is added per index, in order, so newList[i] always refers to the
        // element just added for i.
        val newList = ArrayList<PaymentData>()
        val selectedItems = ArrayList<PaymentData>()
        var count = 0
        var totalAmount = 0.0f

        for (i in mlist.indices) {
            when {
                // Example: with four unselected items and a tap at index 2, indices 0 to 2 become
                // selected (count 3, total = amounts 0+1+2) and index 3 is cleared. Tapping index
                // 2 again keeps 0 and 1 selected, clears 2 and 3, and gives count 2.
                i == selectedPosition -> {
                    if (mlist[i].isSelected.not()) {
                        newList.add(mlist[i])
                        newList[i].isSelected = true
                        count++
                        totalAmount += newList[i].amount
                        selectedItems.add(newList[i])
                    } else {
                        newList.add(mlist[i])
                        newList[i].isSelected = false
                    }
                }
                i < selectedPosition -> {
                    newList.add(mlist[i])
                    newList[i].isSelected = true
                    count++
                    totalAmount += newList[i].amount
                    selectedItems.add(newList[i])
                }
                i > selectedPosition -> {
                    newList.add(mlist[i])
                    newList[i].isSelected = false
                }
            }
        }
        selectedItemCount = count
        // The total sums Float amounts, so it carries Float rounding.
        onFinanceClick.onItemSelected(totalListSize = newList.size, count, totalAmount, selectedItems)

        // When insertNewItem is false, the result is reported without replacing the list or
        // redrawing. The tap handler uses the default, true.
        if (insertNewItem) {
            loadItems(newList, showSelectionOption)
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up every row view once per holder so that binds reuse the references.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.cardView)
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        val feeTitle: MooText = itemView.findViewById(R.id.fee_title)
        val dueDate: MooText = itemView.findViewById(R.id.due_date)
        val optionalStringOne: MooText = itemView.findViewById(R.id.optional_string_one)
        val optionalStringTwo: MooText = itemView.findViewById(R.id.optional_string_two)
        val moreOption : LinearLayout = itemView.findViewById(R.id.more_option)
        val moreOptionIcon: MooImage = itemView.findViewById(R.id.more_option_icon)
        val feeStatus: MooText = itemView.findViewById(R.id.fee_status)
        val separator: MooText = itemView.findViewById(R.id.separator)
        val feeAmount: MooText = itemView.findViewById(R.id.fee_amount)
        val downloadClick: LinearLayout = itemView.findViewById(R.id.download_click)
        val download: MooImage = itemView.findViewById(R.id.download)
        val group: Group = itemView.findViewById(R.id.group)
    }

    private fun applyTheme(holder: ViewHolder) {
        val t = financeSelectionListFragment.theme

        t.getStyle("finance_selectionList_bgView")?.let { style ->
            style.backgroundColor?.let { holder.cardView.setCardBackgroundColor(it) }
            style.backgroundOpacity?.let {
                // backgroundOpacity is a percentage, so 80 gives an alpha of 0.8f for the whole
                // card, including its text.
                val opacity = it / 100f
                holder.cardView.alpha = opacity
            }
        }

        t.getStyle("finance_selectionList_feesTitle")?.let { holder.feeTitle.setStyle(it) }
        t.getStyle("finance_selectionList_dueDate")?.let { holder.dueDate.setStyle(it) }
        t.getStyle("finance_selectionList_refCode")?.let { holder.optionalStringOne.setStyle(it) }
        t.getStyle("finance_selectionList_voucherLabel")?.let { holder.optionalStringTwo.setStyle(it) }
        t.getStyle("finance_selectionList_separator")?.let { holder.separator.setStyle(it) }
        t.getStyle("finance_selectionList_amountLabel")?.let { holder.feeAmount.setStyle(it) }
    }

    private fun addFontScale(holder: ViewHolder) {
        val context = financeSelectionListFragment.context
        // Falls back to a scale of 1f when the fragment has no context, which leaves the height
        // unchanged.
        val fontScale = context?.resources?.configuration?.fontScale ?: 1f
        // Example: a 200px row with fontScale 1.3 becomes 260px, truncated to an Int.
        val scaledY = (holder.constraint.layoutParams.height) * fontScale
        holder.constraint.layoutParams.height = scaledY.toInt()
    }
}
