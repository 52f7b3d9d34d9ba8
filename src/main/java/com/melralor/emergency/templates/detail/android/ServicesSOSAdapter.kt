/*
 * Fills a grid of emergency service tiles from a list of ServiceList items, loading each icon from
 * its URL and coloring its background. When seeAllFlag is set, the fourth tile instead becomes an
 * "other services" tile drawn from the fragment's own image and text resources. Every tap goes to
 * OnMyServiceClick with the item and a flag marking that special tile. Row height is scaled by the
 * system font scale when a holder is created, and the fragment's theme style is applied on each
 * bind.
 */
package com.melralor.emergency.templates.detail.android

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.ui.components.widget.MooText
import com.melralor.emergency.R
import com.melralor.emergency.module.data.ServiceList
import com.melralor.emergency.templates.OnMyServiceClick

class ServicesSOSAdapter(
    private val emergencyDetailFragment: EmergencyDetailFragment,
    private var mlist: List<ServiceList>,
    private var onMyServiceClick: OnMyServiceClick,
    private val seeAllFlag: Boolean,
) :
    RecyclerView.Adapter<ServicesSOSAdapter.ViewHolder>() {
    // Create a new view holder to hold the view objects
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.services_row, parent, false)
        val viewHolder = ViewHolder(adapterLayout)
        // Scaling happens here rather than in onBindViewHolder because holders are reused: scaling
        // on every bind would multiply the height again each time a row is recycled.
        addFontScale(viewHolder)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    // Binds each list item in ServiceList to a view
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mlist[position]
        holder.constraint.setOnClickListener {
        }
        optionalHandling(holder, item, position)
    }

    private fun optionalHandling(
        holder: ViewHolder,
        subList: ServiceList,
        position: Int
    ) {
        // Only position 3 is replaced. With six items and seeAllFlag true, rows 0, 1, 2, 4 and 5
        // show their own data, and the data of item 3 appears only in the click callback.
        if (seeAllFlag && position == 3) {
            holder.serviceImage.visibility = View.VISIBLE
            holder.serviceTitle.gravity = Gravity.CENTER_HORIZONTAL
            holder.cardView.setCardElevation(0F)
            holder.cardView.requestLayout()
            holder.serviceImage.setImage(emergencyDetailFragment.getImage("threedots"))
            holder.serviceTitle.text = emergencyDetailFragment.getString("otherServices")
            holder.iconHolder.setBackgroundColor(Color.TRANSPARENT)
        } else {

            // Both branches set the same visibility, gravity and elevation, so a recycled holder
            // keeps none of the other branch's state.
            holder.serviceImage.visibility = View.VISIBLE
            holder.serviceTitle.gravity = Gravity.CENTER_HORIZONTAL
            holder.cardView.setCardElevation(0F)
            holder.cardView.requestLayout()
            holder.serviceImage.fromUrl(
                subList.iconURL,
                emergencyDetailFragment.getImage("squareplaceholder")
            )
            holder.serviceTitle.text = subList.title
            // Color.parseColor throws IllegalArgumentException unless backgroundColor is a color
            // string it accepts, such as "#RRGGBB".
            holder.iconHolder.setBackgroundColor(Color.parseColor(subList.backgroundColor))
        }

        // This listener replaces the one set in onBindViewHolder, and it uses the position
        // captured at bind time.
        holder.constraint.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (seeAllFlag && position == 3) {
                    onMyServiceClick.onMyServiceItemClickListener(
                        subList,
                        true
                    )
                } else {
                    onMyServiceClick.onMyServiceItemClickListener(
                        subList,
                        false
                    )
                }

            }
        })
        holder.servicesCardview.setCardElevation(0.0F)
        applyTheme(holder)
    }

    /**
     * The style is applied only if the theme defines "servicenameLabel"; otherwise the title keeps
     * its layout styling.
     */
    private fun applyTheme(holder: ViewHolder) {
        //applying theme
        emergencyDetailFragment.getTheme().getStyle("servicenameLabel")
            ?.let { holder.serviceTitle.setStyle(it) }

    }

    private fun addFontScale(holders: Any?) {
        val fontScale = MooResources.fontScale
        // The height comes from the inflated layout and is cut down to a whole number, so a
        // 101-pixel row at font scale 1.15 becomes 116.15 and then 116.
        val resizedViewHeight = (holders as ViewHolder).constraint.layoutParams.height * fontScale
        holders.constraint.layoutParams.height = resizedViewHeight.toInt()
    }

    // ViewHolder class provides a reference to a view for each item in the data set
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.cardView)
        val servicesCardview: CardView = itemView.findViewById(R.id.servicesCardview)
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val serviceImage: MooImage = itemView.findViewById(R.id.service_img)
        val serviceTitle: MooText = itemView.findViewById(R.id.service_title)
        val iconHolder: LinearLayout = itemView.findViewById(R.id.iconHolder)
    }
}
