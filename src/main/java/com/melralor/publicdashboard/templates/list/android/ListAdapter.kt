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
    var list: List<ListFragment.Item> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            // The footer sits one past the last item, so its view type equals list.size.
            list.size == viewType -> {
                FooterViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.publicdash_list_footer, parent, false)
                )
            }
            else -> when (list[viewType].type) {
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
                    // A WIDGET item must carry a widget, or the !! throws here.
                    list[viewType].widget!!.getWidgetView(parent.context).apply { this.layoutParams = layoutParams }.run {
                        WidgetViewHolder(this)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // The footer is added only when there are items, so an empty list shows nothing. For
        // example, 3 items give 4 rows, with the footer at position 3.
        return if (list.isEmpty()) 0 else list.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (list.size == position) {
            (holder as FooterViewHolder).apply {
                fragment.theme.getStyle("footerText")?.let { text.setStyle(it) }
                // When the footer style sets a background colour, it also paints the surrounding
                // layout.
                fragment.theme.getStyle("footerText")?.let {
                    it.backgroundColor?.let { it1 -> linearLayout3.setBackgroundColor(it1) }
                }
                text.text = fragment.getString("copyright")
                logo.setImage(fragment.getImage("footer_logo"))
            }
        } else {
            val item = list[position]
            // Because the view type equals the position, this reads the same item as
            // list[position].
            when (list[holder.itemViewType].type) {
                Type.IMAGE -> {
                    if (holder is ImageViewHolder) {
                        // An item without an image gets neither a picture nor a click listener.
                        item.image?.let { _item ->
                            holder.image.setOnClickListener { listener.onClick(item, position) }
                            fromUrl(holder.image as ImageView, _item.imageUrl, fragment.getImage("rectplaceholder"))
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Each position is its own view type, so onCreateViewHolder can index the list by viewType.
     * Holders are therefore never reused across positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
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
        fun onClick(item: ListFragment.Item, position: Int)
    }
}
