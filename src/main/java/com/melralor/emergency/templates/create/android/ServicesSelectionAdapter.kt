/*
 * Shows each ServiceList from mlist as a tappable card with its title and an icon loaded from its
 * URL, and highlights one selected row. The theme, styles and placeholder image come from the
 * fragment passed in. A tap stores the row's position in selectedPosition, rebinds every row so
 * the highlight moves, then hands the chosen ServiceList to onServiceSelected.
 */
package com.melralor.emergency.templates.create.android

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.ui.components.widget.MooText
import com.melralor.emergency.R
import com.melralor.emergency.module.data.ServiceList
import com.melralor.emergency.templates.OnServiceSelected

class ServicesSelectionAdapter(
    private val emergencyCreateReportFragment: EmergencyCreateReportFragment,
    private var mlist: List<ServiceList>,
    private var onServiceSelected: OnServiceSelected
) :

    RecyclerView.Adapter<ServicesSelectionAdapter.ViewHolder>() {

    /**
     * Index of the highlighted row; -1 matches no adapter position, so no row is highlighted until
     * the first tap.
     */
    var selectedPosition = -1

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.services_selection_row, parent, false)

       // Scaling is done once here, at creation, so a recycled holder is not scaled again on every
       // bind.
       return ViewHolder(view).also {holder ->
            addFontScale(holder)
        }

    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val subList = mlist[position]
        holder.constraint.setOnClickListener {
        }
        optionalHandling(holder, subList , position)

    }

    private fun optionalHandling(
        holder: ViewHolder,
        subList: ServiceList,
        position: Int
    ) {

         // Holders are reused across rows, so these view properties are set again on each bind.
         holder.serviceImage.visibility = View.VISIBLE
        holder.serviceTitle.gravity = Gravity.CENTER_HORIZONTAL
        holder.cardView.cardElevation = 0f
        holder.iconHolder.cardElevation = 0f

       holder.cardView.requestLayout()

        // Passes the fragment's squareplaceholder image along with the icon URL when loading
        // serviceImage.
        fromUrl(
            holder.serviceImage, subList.iconURL,
            emergencyCreateReportFragment.getImage("squareplaceholder")
        )


        holder.serviceTitle.text = subList.title

            // The selected row takes its card colors from iconHolderBgWithBorder and every other
            // row from iconHolderBg; a style missing from the theme, or a color missing from the
            // style, leaves that card property as it was.
            if (selectedPosition == position) {
                emergencyCreateReportFragment.theme.getStyle("iconHolderBgWithBorder")?.apply {
                    backgroundColor?.toInt()?.let {
                        holder.iconHolder.setCardBackgroundColor(
                            it
                        )
                    }
                    borderColor?.toInt()?.let { holder.iconHolder.strokeColor = borderColor!!.toInt() }
                }
            } else {
                emergencyCreateReportFragment.theme.getStyle("iconHolderBg")?.apply {
                    backgroundColor?.toInt()?.let {
                        holder.iconHolder.setCardBackgroundColor(
                            it
                        )
                    }
                    borderColor?.toInt()?.let { holder.iconHolder.strokeColor = borderColor!!.toInt() }
                }
            }


            // The listener keeps the position and item from this bind; notifyDataSetChanged
            // rebinds all rows, so the previous row is redrawn with iconHolderBg and this one with
            // the bordered style, before the callback runs.
            holder.constraint.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    selectedPosition = position
                    notifyDataSetChanged()
                    onServiceSelected.onServiceItemSelectedListener(subList)
                }
            })
        applyTheme(holder)

    }

    /**
     * Applies the selectnameLabel style to the title on each bind, only if the theme defines it.
     */
    private fun applyTheme(holder: ViewHolder) {
        emergencyCreateReportFragment.theme.getStyle("selectnameLabel")?.let{
            holder.serviceTitle.setStyle(it)
        }
    }


    /**
     * Scale constraint layout according in the height of the view with current font scale.
     */
    private fun addFontScale(holder: ViewHolder) {
        // Multiplies the row's layout height by the font scale. For example, 120 px at scale 1.25
        // becomes 150 px, and toInt drops any fraction.
        holder.constraint.layoutParams.height =
            (holder.constraint.layoutParams.height * MooResources.fontScale).toInt()
    }


    /**
     * Looks up the row's child views once, so each later bind reuses them.
     */
    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {

        val cardView: CardView = itemView.findViewById(R.id.cardView)
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val serviceImage: MooImage = itemView.findViewById(R.id.service_img)
        val serviceTitle: MooText = itemView.findViewById(R.id.service_title)
        val iconHolder: MaterialCardView = itemView.findViewById(R.id.iconHolder)


    }


}
