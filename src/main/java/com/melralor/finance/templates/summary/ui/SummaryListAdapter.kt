/*
 * Binds a list of Items to payment_summary_row cards in a RecyclerView, showing each item's
 * description and amount. Taps on the more-options area go to OnFinanceClick with that item's
 * moreInfo. The owning SummaryFragment supplies the icon lookup, the theme styles and the font
 * scale used to size each row.
 */
package com.melralor.finance.templates.summary.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.finance.R
import com.melralor.finance.module.data.Items
import com.melralor.finance.templates.OnFinanceClick

class SummaryListAdapter(private var context: Context,
                              private var mlist: List<Items>,
                              private var onFinanceClick: OnFinanceClick,
                              private var paymentTypeListFragment: SummaryFragment

) : RecyclerView.Adapter<SummaryListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the row gets proper layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.payment_summary_row, parent, false)
        val holder = ViewHolder(view)
        // Scaling runs once per holder at creation rather than on bind, so a recycled row is not
        // enlarged again each time it is reused.
        addFontScale(holder)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val paymentType: Items = mlist[position]

        holder.feeTitle.text = paymentType.description

       holder.feeAmount.text = paymentType.amount

        // The status label is hidden on every bind, so no summary row shows it.
        holder.feeStatus.visibility = View.GONE

        val imgSrc = paymentTypeListFragment.getImage("threedot")
        // A zero resource id is skipped, leaving the icon the layout already set.
        if(imgSrc != 0 ) {
            holder.moreOptionIcon.setImage(imgSrc)
        }

        holder.moreOption.setOnClickListener {
            // The listener is replaced on every bind, so a recycled holder reports the item now at
            // its position.
            onFinanceClick.onMoreInfo(paymentType.moreInfo)
        }
        applyTheme(holder)
    }


     private fun applyTheme(holder: ViewHolder) {
         val theme = paymentTypeListFragment.theme

         // If a style key is missing from the theme, the text keeps the appearance set by the
         // layout.
         var style = theme.getStyle("finance_summary_feesTitle")
         if(style != null)
             holder.feeTitle.setStyle(style)

         style = theme.getStyle("finance_summary_amountLabel")
         if(style != null)
             holder.feeAmount.setStyle(style)

     }
    override fun getItemCount(): Int {
        return mlist.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id. card_view)
        val constraint: ConstraintLayout = itemView.findViewById(R.id. constraint)
        val feeTitle: MooText = itemView.findViewById(R.id. fee_title)
        val feeAmount: MooText = itemView.findViewById(R.id. fee_amount)
        val moreOption: LinearLayout = itemView.findViewById(R.id. more_option)
        val moreOptionIcon: MooImage = itemView.findViewById(R.id. more_option_icon)
        val feeStatus: MooText = itemView.findViewById(R.id. fee_status)
    }

    /**
     * Only replaces the backing list; getItemCount and later binds read the new list.
     */
    fun loadItems(list: List<Items>) {
        mlist = list
    }
    private fun addFontScale(holder: ViewHolder) {

        // Falls back to 1f when the fragment has no context, which leaves the row height
        // unchanged.
        val fontSize = paymentTypeListFragment.context?.resources?.configuration?.fontScale ?: 1f
        // Example: a 100 px row at fontScale 1.155 gives 115.5, and toInt truncates this to 115.
        val size = holder.constraint.layoutParams.height * fontSize
        holder.constraint.layoutParams.height = size.toInt()
    }
}
