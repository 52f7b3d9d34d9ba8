/*
 * Lists days, each row holding a title and a nested vertical RecyclerView backed by a
 * MyClassesChildAdapter. loadItems swaps in a new list and a selected day/child pair, then redraws
 * every row. During binding, only the selected day's child adapter receives the child index, and
 * every other day gets -1. The adapter keeps the RecyclerView it is attached to, so mooScroll can
 * only move the list after attachment.
 */
package com.melralor.myclasses.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.toPx
import com.melralor.myclasses.R
import com.melralor.myclasses.module.data.MyClassesParentData

class MyClassesParentAdapter(
    val context: Context,
    private var mlist: List<MyClassesParentData>,
    private var myClassesListFragment: MyClassesListFragment,
) : RecyclerView.Adapter<MyClassesParentAdapter.ViewHolder>() {

    /**
     * -1 means no selection, and it matches no row because adapter positions start at 0.
     */
    private var parentPosition = -1
    private var childPosition = -1

    // Last measured title height
    var height: Int = 0
    /**
     * Null until onAttachedToRecyclerView runs, so an earlier mooScroll call does nothing.
     */
    private var recyclerView: RecyclerView? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_parent, parent, false)
        return ViewHolder(v)
    }

    /**
     * The list and both positions are stored before notifyDataSetChanged, so the rebinds that
     * follow read the new selection.
     */
    fun loadItems(
        list: List<MyClassesParentData>,
        childPosition: Int,
        parentPosition: Int,
    ) {

        mlist = list
        this.childPosition = childPosition
        this.parentPosition = parentPosition

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dd = mlist[position]
        holder.title.text = dd.day

        // Remember the title height
        if (holder.title.height > 1) {
            // A title that has not been laid out yet reports 0, so only a measured height replaces
            // the stored value.
            height = holder.title.height
        }

        // With parentPosition 2 and childPosition 3, row 2's child adapter gets 3 and every other
        // row gets -1.
        if (parentPosition == position) {
            holder.adapter = MyClassesChildAdapter(
                context,
                dd.myClassesChildList,
                myClassesListFragment,
                childPosition,
                true
            )
        } else {
            holder.adapter = MyClassesChildAdapter(
                context,
                dd.myClassesChildList,
                myClassesListFragment,
                -1,
                true
            )
        }

        // A fresh layout manager and adapter are set on every bind. Nested scrolling is turned off
        // so the outer list handles scrolling instead of each day's inner list.
        val lm = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        holder.recyclerView.layoutManager = lm
        holder.recyclerView.adapter = holder.adapter
        holder.recyclerView.setNestedScrollingEnabled(false)

        // Theme
        applyTheme(holder)
    }

    private fun applyTheme(holder: ViewHolder) {
        // Theme
        val theme = myClassesListFragment.getTheme()

        theme.getStyle("myclasses_list_sectionDay")
            ?.let { holder.title.setStyle(it) }
    }

    /**
     * Places the day row at the top of the list via the attached LinearLayoutManager. If the
     * layout manager is not a LinearLayoutManager, nothing happens.
     */
    fun mooScroll(position: Int, childPosition: Int) {
        val parentOffset = 140.toPx()
        val itemOffset = 10.toPx()

        // For childPosition 3 the offset is -(3×90dp + 25dp), each part converted to pixels. The
        // negative offset pushes the day row up by about three child rows plus a margin. For 1 or
        // less, childPosition itself is passed as the pixel offset.
        if (childPosition > 1) {
            (recyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                position,
                -(childPosition * 90.toPx() + 25.toPx())
            )
        }
        // First item
        else {
            (recyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                position,
                childPosition
            )
        }
    }

    // Holds the views of one row
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The adapter field is replaced on every bind, so it always belongs to the day currently
         * bound.
         */
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
        val title: MooText = itemView.findViewById(R.id.title)
        var adapter: MyClassesChildAdapter? = null
    }
}
