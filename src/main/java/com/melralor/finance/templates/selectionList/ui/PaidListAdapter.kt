/*
 * Renders a list of Payments as themed cards in a RecyclerView and sends the tapped payment back
 * through OnFinanceClick. Each row takes its labels from the fragment's getString, its values from
 * the payment and its styles from the fragment's theme; a field that is null or blank is hidden
 * together with its label. Row height is scaled by the font scale once, when the holder is
 * created, while text, listeners, styles and visibility are set again on every bind.
 */
package com.melralor.finance.templates.selectionList.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.getFormattedDate
import com.melralor.finance.R
import com.melralor.finance.module.data.Payments
import com.melralor.finance.templates.OnFinanceClick

internal class PaidListAdapter(
    private var mlist: List<Payments>,
    private var onFinanceClick: OnFinanceClick,
    private var financeSelectionListFragment: FinanceSelectionListFragment
) :
    RecyclerView.Adapter<PaidListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.payment_paid_row, parent, false)

        val holder = ViewHolder(view)
        // Scaling here rather than in onBindViewHolder applies the factor once per inflated row,
        // so a recycled row is not enlarged again on each bind.
        addFontScale(holder)
        return holder
    }

    /**
     * Replaces the list that getItemCount and onBindViewHolder read from then on.
     */
    fun loadItems(list: List<Payments>) {
        mlist = list
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val paymentData = mlist[position]
        holder.idProofLabel.text = financeSelectionListFragment.getString("proofId")
        holder.idProofValue.text = paymentData.operationIdentifier
        holder.paymentDateLabel.text = financeSelectionListFragment.getString("paymentDate")
        // When paymentDate is null the value keeps the text of an earlier bind; optionalHandling
        // then hides the date pair, so that text is never seen.
        if (paymentData.paymentDate!= null){
            val formattedDate = getFormattedDate(paymentData.paymentDate, "dd/MM/yyyy")
            holder.paymentDateValue.text = formattedDate
        }
        holder.paymentMethodLabel.text = financeSelectionListFragment.getString("paymentMethod")
        holder.paymentMethodValue.text = paymentData.paymentMethod
        holder.paidAmountLabel.text = financeSelectionListFragment.getString("paidAmount")
       holder.paidAmountValue.text = paymentData.total

        // The arrow area and the whole card report the same payment; the lambdas are set on every
        // bind, so a recycled holder reports the payment it now shows.
        holder.navigateClick.setOnClickListener { onFinanceClick.onPaidSummary(paymentData) }
        holder.navigateIcon.setImage(financeSelectionListFragment.getImage("arrowright"))

        holder.cardView.setOnClickListener {
            onFinanceClick.onPaidSummary(paymentData)
        }
        applyTheme(holder)
        // Runs after all text is set and must set both GONE and VISIBLE, because a holder that hid
        // a field for one payment can be reused for a payment that has it.
        optionalHandling(holder, paymentData)
    }

    private fun optionalHandling(holder: ViewHolder, paymentData: Payments) {
        if (paymentData.operationIdentifier.isNullOrBlank()){
            holder.idProofLabel.visibility = View.GONE
            holder.idProofValue.visibility = View.GONE
        }else{
            holder.idProofLabel.visibility = View.VISIBLE
            holder.idProofValue.visibility = View.VISIBLE
        }
        // An empty date string passes the null check in onBindViewHolder and is formatted there,
        // but is hidden here.
        if (paymentData.paymentDate.isNullOrBlank()){
            holder.paymentDateLabel.visibility = View.GONE
            holder.paymentDateValue.visibility = View.GONE
        }else{
            holder.paymentDateLabel.visibility = View.VISIBLE
            holder.paymentDateValue.visibility = View.VISIBLE
        }
        if (paymentData.paymentMethod.isNullOrBlank()){
            holder.paymentMethodLabel.visibility = View.GONE
            holder.paymentMethodValue.visibility = View.GONE
        }else{
            holder.paymentMethodLabel.visibility = View.VISIBLE
            holder.paymentMethodValue.visibility = View.VISIBLE
        }
        if (paymentData.total.isNullOrBlank()){
            holder.paidAmountLabel.visibility = View.GONE
            holder.paidAmountValue.visibility = View.GONE
        }else{
            holder.paidAmountLabel.visibility = View.VISIBLE
            holder.paidAmountValue.visibility = View.VISIBLE
        }

    }

    /**
     * Each style is applied only if the theme defines it; a missing style leaves those views as
     * they already are.
     */
    private fun applyTheme(holder: ViewHolder){
        val theme = financeSelectionListFragment.theme
        theme.getStyle("finance_selectionList_paidParentBgView")?.let { style ->
            style.backgroundColor?.let { holder.cardView.setCardBackgroundColor(it) }
            // Opacity is read as a percentage: 80 gives an alpha of 0.8, which fades the whole
            // card, text included.
            style.backgroundOpacity?.let { opacity -> holder.cardView.alpha = opacity / 100.0f }
        }
        theme.getStyle("finance_selectionList_paidTitle")?.let { style ->
            holder.idProofLabel.setStyle(style)
            holder.paymentDateLabel.setStyle(style)
            holder.paymentMethodLabel.setStyle(style)
        }
        theme.getStyle("finance_selectionList_paidValue")?.let { style ->
            holder.idProofValue.setStyle(style)
            holder.paymentDateValue.setStyle(style)
            holder.paymentMethodValue.setStyle(style)
        }
        theme.getStyle("finance_selectionList_paidAmountTitle")?.let { style ->
            holder.paidAmountLabel.setStyle(style)
        }
        theme.getStyle("finance_selectionList_paidAmountValue")?.let { style ->
            holder.paidAmountValue.setStyle(style)
        }
    }

    private fun addFontScale(holder: ViewHolder){
        val rowView = holder.constraint
        // Falls back to a factor of 1.0 when the fragment has no context.
        val fontScale = financeSelectionListFragment.context?.resources?.configuration?.fontScale ?: 1.0f
        val params = rowView.layoutParams as ViewGroup.LayoutParams
        val originalHeight = params.height
        // Changes the layout height in place, for example 120 px at font scale 1.3 gives 156 px;
        // toInt drops any fraction.
        params.height = (originalHeight * fontScale).toInt()

    }

    /**
     * Looks up each row view once per holder; every id must exist in payment_paid_row, since these
     * properties are non-null.
     */
    internal class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.card_view)
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val idProofLabel: MooText = itemView.findViewById(R.id.id_proof_label)
        val idProofValue: MooText = itemView.findViewById(R.id.id_proof_value)
        val paymentDateLabel: MooText = itemView.findViewById(R.id.payment_date_label)
        val paymentDateValue: MooText = itemView.findViewById(R.id.payment_date_value)
        val paymentMethodLabel: MooText = itemView.findViewById(R.id.payment_method_label)
        val paymentMethodValue: MooText = itemView.findViewById(R.id.payment_method_value)
        val paidAmountLabel: MooText = itemView.findViewById(R.id.paid_amount_label)
        val paidAmountValue: MooText = itemView.findViewById(R.id.paid_amount_value)
        val navigateClick: LinearLayout = itemView.findViewById(R.id.navigate_click)
        val navigateIcon: MooImage = itemView.findViewById(R.id.navigate_icon)
    }

}
