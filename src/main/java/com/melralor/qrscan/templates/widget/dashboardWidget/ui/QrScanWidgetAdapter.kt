/*
 * Shows one QR card in the widget's list. onBindViewHolder fills the card's title and icon from
 * the widget's string and image lookups and sends card clicks back to the widget. It then scales
 * the card height by the font scale and applies the widget theme's styles.
 */
package com.melralor.qrscan.templates.widget.dashboardWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.qrscan.R

class QrScanWidgetAdapter(private val qrScanWidget: QrScanWidget) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.qrscan_widget_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * The ViewHolder casts rely on onCreateViewHolder, which only ever creates this adapter's
     * ViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).apply {
            qrText.text = qrScanWidget.getString("qrTitle")
            qrImage.setImage(qrScanWidget.getImage("qr_icon"))
            innerContainer.setOnClickListener { qrScanWidget.OnQrWidgetClicked() } // here we call interface function
        }
        // Scaling starts from the holder's stored base height, so binding the same holder again
        // does not compound the scale.
        addFontScale(holder)
        applyTheme(holder as ViewHolder)
    }

    private fun addFontScale(holders: Any) {
        with(holders as ViewHolder) {
            val fontScale = MooResources.getFontScale()
            // Scales the inflated height by the font scale, e.g. 100 px at 1.3 becomes 130 px;
            // toInt drops any fraction.
            val outerContainerFinalSize = (baseInnerHeight * fontScale)
            innerContainer.layoutParams.height = outerContainerFinalSize.toInt()
        }
    }

    /**
     * A missing style, or a null colour inside one, is skipped and the layout's own look stays.
     * backgroundColor goes to the inner card and borderColor to the outer card.
     */
    fun applyTheme(viewHolder: ViewHolder) {
        val appTheme = qrScanWidget.theme
        val titleStyle = appTheme.getStyle("titleLabel")
        if (titleStyle != null) {
            viewHolder.qrText.setStyle(titleStyle)
        }
        val parentStyle = appTheme.getStyle("parentView")
        if (parentStyle != null) {
            parentStyle.backgroundColor?.let {
                viewHolder.innerContainer.setCardBackgroundColor(it)
            }
            parentStyle.borderColor?.let { viewHolder.outerContainer.setCardBackgroundColor(it) }
        }
    }

    /**
     * The count is fixed at one, so the list always shows exactly one card.
     */
    override fun getItemCount(): Int {
        return 1
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val qrText: MooText = itemView.findViewById(R.id.qr_text)
        val qrImage: MooImage = itemView.findViewById(R.id.qr_image)
        val outerContainer: CardView = itemView.findViewById(R.id.outer_container)
        val innerContainer: CardView = itemView.findViewById(R.id.inner_container)
        /**
         * Read once when the holder is built, before any scaling. This is the unscaled base that
         * addFontScale multiplies on every bind.
         */
        val baseInnerHeight: Int = innerContainer.layoutParams.height
    }

}
