/*
 * Shows a list of SelectionList entries as themed, clickable cards, with each tap passed back to
 * the owning fragment. onCreateViewHolder inflates a row and scales its height by the font scale.
 * onBindViewHolder fills the texts, wires the click, styles the views from the fragment's theme
 * and then hides empty optional texts. loadItems replaces the backing list, and getItemCount and
 * binding read whichever list is current.
 */
package com.melralor.finance.templates.list.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.finance.R
import com.melralor.finance.module.data.SelectionList

class PaymentTypeListAdapter(
    private var mlist: List<SelectionList>,
    private var paymentTypeListFragment: PaymentTypeListFragment
) :
    RecyclerView.Adapter<PaymentTypeListAdapter.ViewHolder>() {

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The root layout whose fixed height addFontScale multiplies.
         */
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val cardView: CardView =
            itemView.findViewById(R.id.cardView)
        val title: MooText = itemView.findViewById(R.id.title)
        val separator: MooShape = itemView.findViewById(R.id.separator)
        val optionalStringOne: MooText = itemView.findViewById(R.id.optional_string_one)
        val optionalStringTwo: MooText = itemView.findViewById(R.id.optional_string_two)

    }

    // Usually involves inflating a layout from XML and returning the holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.payment_type_list_row, parent, false)
        // Return a new holder instance
        val holder = ViewHolder(view)

        // Scaling runs only when a holder is created, so a recycled holder keeps its scaled height
        // rather than being scaled again.
        addFontScale(holder)

        return holder
    }

    fun loadItems(list: List<SelectionList>) {
        mlist = list
    }

    // Returns the total count of items in the list
    override fun getItemCount(): Int {
        return mlist.size
    }

    // Involves populating data into the item through holder
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Get the data model based on position

        val finance = mlist[position]
        holder.title.text = finance.title
        holder.optionalStringOne.text = finance.totalAmountDisplay
        // A null subtitle is shown as an empty string. optionalHandling then hides the view
        // anyway.
        holder.optionalStringTwo.text = finance.subtitle ?: ""

        // The listener is reassigned on every bind, so a recycled card reports the type and title
        // of the item it now shows.
        holder.cardView.setOnClickListener {
            paymentTypeListFragment.onPaymentTypeItemClick(finance.type, finance.title)
        }


        // Only the first row styles its subtitle as fee status, and every later row uses the
        // more-payment style. applyTheme never restyles optionalStringTwo, so this choice stands.
        if (position == 0) {
            paymentTypeListFragment.theme.getStyle(
                "finance_list_feesStatus"
            )?.let {
                holder.optionalStringTwo.setStyle(it)
            }
        } else {
            paymentTypeListFragment.theme.getStyle(
                "finance_list_morePayment"
            )?.let {
                holder.optionalStringTwo.setStyle(it)
            }
        }

        applyTheme(holder)
        // Runs on every bind, so visibility left on a recycled holder by an earlier item is reset.
        optionalHandling(holder, finance)

    }

    private fun optionalHandling(holder: ViewHolder, finance: SelectionList) {

        // Whitespace-only text also counts as blank, so "  " hides the view.
        if (finance.subtitle.isNullOrBlank()) {
            holder.optionalStringTwo.visibility = View.GONE
        } else {
            holder.optionalStringTwo.visibility = View.VISIBLE
        }

        if (finance.totalAmountDisplay.isNullOrBlank()) {
            holder.optionalStringOne.visibility = View.GONE
        } else {
            holder.optionalStringOne.visibility = View.VISIBLE
        }

    }

    private fun applyTheme(holder: ViewHolder) {
        val theme = paymentTypeListFragment.theme

        theme.getStyle("finance_list_bgView")?.let { style ->
            style.backgroundColor?.let { holder.cardView.setCardBackgroundColor(it) }
            // Opacity is read as a percentage, for example 80 gives an alpha of 0.8.
            style.backgroundOpacity?.let { holder.cardView.alpha = it / 100f }
        }

        theme.getStyle("finance_list_title")?.let { holder.title.setStyle(it) }
        theme.getStyle("finance_list_seperator")?.let { holder.separator.setStyle(it) }
        theme.getStyle("finance_list_amount")?.let { holder.optionalStringOne.setStyle(it) }
    }

    // Scales the row height with the system font scale
    private fun addFontScale(holder: ViewHolder) {
        // Falls back to 1 when the fragment has no context, which leaves the height unchanged.
        var fontScalingFactor = paymentTypeListFragment.context?.resources?.configuration?.fontScale ?: 1f
        // For example, a 120 px row with a scale of 1.3 becomes 156 px. toInt drops any fraction.
        val adjustedHeight = holder.constraint.layoutParams.height * fontScalingFactor
        holder.constraint.layoutParams.height = adjustedHeight.toInt()
    }
}
