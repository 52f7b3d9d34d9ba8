/*
 * Feeds a RecyclerView with one row per PaymentData, showing the description, display amount and
 * payment status. The owning DetailFragment supplies the ellipsis image and the theme rules used
 * on each bind. Rows are sized once at creation by the device font scale. Clicks on a row's
 * more-info area go to OnFinanceClick with that payment's moreInfo.
 */
package com.melralor.finance.templates.detail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.finance.R
import com.melralor.finance.module.data.PaymentData
import com.melralor.finance.templates.OnFinanceClick

internal class DetailListAdapter(
    private var mlist: List<PaymentData>,
    private var onFinanceClick: OnFinanceClick,
    private var paymentTypeListFragment: DetailFragment
) : RecyclerView.Adapter<DetailListAdapter.ViewHolder>() {

    // create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false leaves attaching the row to the RecyclerView, which adds it itself.
        val root = LayoutInflater.from(parent.context).inflate(R.layout.payment_summary_row, parent, false)
        val view = ViewHolder(root)
        // Scaling happens only on creation, so a recycled holder keeps its height and is not
        // scaled a second time.
        addFontScale(view)
        return view
    }

    /**
     * Only the backing list is swapped here, so the RecyclerView redraws once the caller notifies
     * the adapter.
     */
    fun loadItems(list: List<PaymentData>) {
        mlist = list
    }

    // gets the size of the list
    override fun getItemCount(): Int {
        return mlist.size
    }

    // binding the data from our list to the row layout
    // is called by the layout manager
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val payement = mlist[position]
        holder.feeTitle.text = payement.description
        holder.feeAmount.text = payement.amountDisplay
        holder.feeStatus.text = payement.statusPayment

        // A null or empty moreInfo takes the else branch. That branch hides the icon and clears
        // the listener, so a recycled row never keeps the previous payment's click.
        if (payement.moreInfo?.isNotEmpty() == true) {
            val moreInfoIcon = paymentTypeListFragment.getImage("threedot")
            holder.moreOptionIcon.visibility = View.VISIBLE
            holder.moreOptionIcon.setImage(moreInfoIcon)
            holder.moreOption.setOnClickListener {
                onFinanceClick.onMoreInfo(payement.moreInfo)
            }
        } else {
            holder.moreOptionIcon.visibility = View.GONE
            holder.moreOption.setOnClickListener(null)
        }

        applyTheme(holder, payement)
    }

    // Holds the views of a payment row
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val feeTitle: MooText = itemView.findViewById(R.id.fee_title)
        val feeAmount: MooText = itemView.findViewById(R.id.fee_amount)
        val moreOption: LinearLayout = itemView.findViewById(R.id.more_option)
        val moreOptionIcon: MooImage = itemView.findViewById(R.id.more_option_icon)
        val feeStatus: MooText = itemView.findViewById(R.id.fee_status)

    }

    private fun applyTheme(holder: ViewHolder, payement: PaymentData) {
        val rules = paymentTypeListFragment.getTheme()

        // apply status theme
        payement.statusStyle?.let {
            // The status style is looked up by the name the payment carries. An unknown name
            // leaves feeStatus unstyled here.
            rules.getStyle(it)?.let { styleRow ->
                holder.feeStatus.setStyle(styleRow)
            }
        }

        // apply page theme
        rules.getStyle("finance_detail_feesTitle")?.let {
            holder.feeTitle.setStyle(it)
        }
        rules.getStyle("finance_detail_amountLabel")?.let {
            holder.feeAmount.setStyle(it)
        }
    }

    private fun addFontScale(view: ViewHolder) {
        // If the fragment has no context, the scale falls back to 1, which leaves the height
        // unchanged.
        val scale = this.paymentTypeListFragment.context?.resources?.configuration?.fontScale ?: 1f
        // For example, a height of 100 px with a fontScale of 1.3 becomes 130 px, and toInt drops
        // any fraction.
        view.constraint.layoutParams.height = (view.constraint.layoutParams.height * scale).toInt()
    }
}
