/*
 * Supplies the single emergency card inside the widget's RecyclerView. onCreateViewHolder inflates
 * the card, and ViewHolder looks up its views and records the inner card's layout height.
 * onBindViewHolder fills the text and images from the widget's resources and routes taps back to
 * the widget. It then scales the card height by the font scale and applies the titleLabel style.
 */
package com.melralor.emergency.templates.widget.dashboardWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.emergency.R
import com.melralor.emergency.templates.EmergencyWidgetClick

class EmergencyModuleWidgetAdapter(private val emergencyModuleWidget: EmergencyModuleWidget) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.emergency_widget_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as ViewHolder).emergencyText.setText(emergencyModuleWidget.getString("emergencyTitle"))
        holder.emergencyImage.setImage(emergencyModuleWidget.getImage("emergency_widget_sosicon"))
        holder.emergencybgImage.setImage(emergencyModuleWidget.getImage("emergency_widget_sosbg"))

        // The tap goes through the widget's EmergencyWidgetClick, which forwards it to the
        // controller contract.
        holder.innerContainer.setOnClickListener {
            (emergencyModuleWidget as EmergencyWidgetClick).OnEmergencyWidgetClicked()
        }
        // Scaling always starts from baseHeight, so rebinding does not compound it. With a base of
        // 200 and a scale of 1.3, every bind sets 260.
        addFontScale(holder)
        applyTheme(holder)
    }

    // Scales the card height by the user's font scale
    private fun addFontScale(holders: Any?) {
        // The cast throws if the holder is not this adapter's ViewHolder.
        val holder = holders as ViewHolder
        val scale = MooResources.getFontScale()
        val h: Float = (holder.baseHeight * scale)
        // toInt truncates, so a base of 201 at a scale of 1.15 gives about 231.15, which becomes
        // 231.
        holder.innerContainer.layoutParams.height = h.toInt()
    }

    fun applyTheme(viewHolder: ViewHolder) {
        // If the theme has no titleLabel style, the text keeps its layout styling.
        val style = emergencyModuleWidget.theme.getStyle("titleLabel")
        style?.let { viewHolder.emergencyText.setStyle(it) }
    }

    override fun getItemCount(): Int {
        // Always exactly one card, whatever the data.
        return 1
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emergencyText: MooText = itemView.findViewById(R.id.emergency_text)
        val emergencyImage: MooImage = itemView.findViewById(R.id.emergency_image)
        val emergencybgImage: MooImage = itemView.findViewById(R.id.emergency_bgImage)
        val outerContainer: CardView = itemView.findViewById(R.id.outer_container)
        val innerContainer: CardView = itemView.findViewById(R.id.inner_container)
        /**
         * This is read once when the holder is built, before addFontScale changes the height, so
         * it holds the unscaled layout height.
         */
        val baseHeight: Int = innerContainer.layoutParams.height
    }
}
