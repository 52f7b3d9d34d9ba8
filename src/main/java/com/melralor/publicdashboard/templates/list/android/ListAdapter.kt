/*
 * Shows the dashboard items in a RecyclerView, with image items, widget items that supply their
 * own views, and a themed footer added after the last item. getItemViewType records a sample item
 * for each view type in typeItems, and onCreateViewHolder reads it back to decide what to inflate.
 * So the view type must be computed before a holder is created for it. onBindViewHolder binds only
 * the footer and image items, since widget views are complete when created. Clicks on an image are
 * sent to the OnClickItem listener along with the item and its position.
 */
package com.melralor.publicdashboard.templates.list.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooFragment
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooText
import com.melralor.publicdashboard.R
import com.melralor.publicdashboard.module.data.Type

class ListAdapter(private val fragment: MooFragment, private val listener: OnClickItem) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is replaced from outside. The adapter does not call notifyDataSetChanged itself.
     */
    var list: List<ListFragment.Item> = listOf()
    /**
     * This list only grows and is never cleared, so a widget from an earlier list keeps its slot.
     */
    private val typeItems = mutableListOf<ListFragment.Item>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            // The footer sits one past the last item and has its own view type.
            viewType == FOOTER_TYPE -> {
                FooterViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.publicdash_list_footer, parent, false)
                )
            }
            else -> when (typeItems[viewType].type) {
                // Every image item has a view type of 0 or more, so it resolves to a row in
                // typeItems.
                Type.IMAGE -> {
                    ImageViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.publicdash_list_image_item, parent, false)
                    )
                }
                Type.WIDGET -> {
                    val layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                    // Widget items must carry a non-null widget, or the !! throws. The widget's
                    // view is sized to the full width and to its own height.
                    typeItems[viewType].widget!!.getWidgetView(parent.context).apply { this.layoutParams = layoutParams }.run {
                        WidgetViewHolder(this)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // No footer is shown for an empty list. Three items give a count of 4, with the footer at
        // position 3.
        return if (list.isEmpty()) 0 else list.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only the footer sits at position list.size, so the cast cannot meet another holder type.
        if (list.size == position) {
            (holder as FooterViewHolder).apply {
                fragment.theme.getStyle("footerText")?.let { text.setStyle(it) }
                // The footerText style is looked up a second time, here only to tint the footer
                // container when it sets a background colour.
                fragment.theme.getStyle("footerText")?.let {
                    it.backgroundColor?.let { it1 -> linearLayout3.setBackgroundColor(it1) }
                }
                text.text = fragment.getString("copyright")
                logo.setImage(fragment.getImage("footer_logo"))
            }
        } else {
            val item = list[position]
            // The holder's view type matches this item's kind, so the item's type picks the
            // binding.
            when (item.type) {
                Type.IMAGE -> {
                    if (holder is ImageViewHolder) {
                        // Image items with a null image get no click listener and no picture.
                        item.image?.let { _item ->
                            holder.image.setOnClickListener { listener.onClick(item, position) }
                            // rectplaceholder is shown until the URL loads.
                            fromUrl(holder.image as ImageView, _item.imageUrl, fragment.getImage("rectplaceholder"))
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * All image items share one view type, each widget item has its own, and the footer has
     * FOOTER_TYPE, so onCreateViewHolder can index typeItems by viewType.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == list.size) return FOOTER_TYPE
        val item = list[position]
        // Widgets are matched by identity, not equality. For [imageA, widget1, imageB, widget2],
        // typeItems becomes [imageA, widget1, widget2] and the types are 0, 1, 0, 2.
        var index = typeItems.indexOfFirst {
            if (item.type == Type.IMAGE) it.type == Type.IMAGE else it === item
        }
        // The first item of a new kind is added, and its type is its new index.
        if (index < 0) {
            typeItems.add(item)
            index = typeItems.size - 1
        }
        return index
    }

    companion object {
        /**
         * Indices from typeItems are never negative, so -1 cannot clash with an item type.
         */
        private const val FOOTER_TYPE = -1
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: MooImage = itemView.findViewById(R.id.image)
    }

    class WidgetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: MooText = itemView.findViewById(R.id.footer_text)
        val logo: MooImage = itemView.findViewById(R.id.footer_logo)
        val linearLayout3: LinearLayout = itemView.findViewById(R.id.linearLayout3)
    }

    interface OnClickItem {
        /**
         * position is the adapter position as bound, and it is not updated if the item moves
         * later.
         */
        fun onClick(item: ListFragment.Item, position: Int)
    }
}
