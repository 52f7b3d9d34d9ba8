/*
 * Shows a vertical list of day sections. Each row puts its day text in a title and gets a new
 * MyClassesChildAdapter over that day's child list, shown in a nested vertical RecyclerView.
 * loadItems swaps the data and records which parent row and which child index are marked. Only the
 * row at parentPosition passes childPosition to its child adapter; every other row passes -1.
 * mooScroll uses the RecyclerView captured in onAttachedToRecyclerView, so it does nothing until
 * the adapter is attached.
 */
package com.melralor.subjectsenrollment.templates.schedule.android

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.toPx
import com.melralor.subjectsenrollment.R
import com.melralor.subjectsenrollment.module.data.MyClassesParentData
import com.melralor.subjectsenrollment.module.data.UserClass

import java.util.ArrayList

class MyClassesParentAdapter(
    val context: Context,
    private var mlist: List<MyClassesParentData>,
    private val myClassesListFragment: MyClassesListFragment
) : RecyclerView.Adapter<MyClassesParentAdapter.ViewHolder>() {
    /**
     * Holds the last title height seen above 1 pixel and stays 0 until a bound title has been laid
     * out, since views not yet measured report a height of 0.
     */
    var height = 0
    private var recyclerView: RecyclerView? = null
    private var parentPosition = -1
    private var childPosition = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.schedule_row_parent, parent, false)
        return ViewHolder(view)
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their old content until the
     * caller triggers a rebind.
     */
    fun loadItems(list: List<MyClassesParentData>, childPosition: Int, parentPosition: Int) {
        mlist = list
        this.childPosition = childPosition
        this.parentPosition = parentPosition
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val myClassesParentData = mlist[position]
        holder.title.text = myClassesParentData.day
        if (holder.title.height > 1) {
            height = holder.title.height
        }
        // For example, with parentPosition 2 and childPosition 1, row 2 gets child index 1 and
        // every other row gets -1; the -1 from the initial state marks no row.
        if (parentPosition == position) {
            holder.adapter = MyClassesChildAdapter(
                context, myClassesParentData.myClassesChildList, ArrayList<UserClass>(),
                myClassesListFragment,
                childPosition,true
            )
        } else {
            holder.adapter = MyClassesChildAdapter(
                context, myClassesParentData.myClassesChildList,
                ArrayList<UserClass>(), myClassesListFragment, -1,true
            )
        }
        // The nested list gets a new layout manager and adapter on each bind, so a recycled holder
        // never keeps the previous day's children.
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        holder.recyclerView.layoutManager = layoutManager
        holder.recyclerView.adapter = holder.adapter
        applyTheme(holder)
    }

    private fun applyTheme(holder: ViewHolder) {
        val sectionDayStyle = myClassesListFragment.theme.getStyle("sectionDay")
        if (sectionDayStyle!= null) {
            holder.title.setStyle(sectionDayStyle)
        }
    }

    /**
     * With childPosition 0 the parent row is placed with its top at the list's top edge; with
     * childPosition 2 the offset is -2 × (150.toPx() + 65.toPx()). It does nothing if the adapter
     * is not attached or the layout manager is not a LinearLayoutManager.
     */
    fun mooScroll(position: Int, childPosition: Int) {
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
        // Shifts up by the combined child row height for each preceding child
        layoutManager?.scrollToPositionWithOffset(
            position,
            -(childPosition * (150.toPx() + 65.toPx()))
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Stays null until the first bind, then is replaced on every bind.
         */
        var adapter: MyClassesChildAdapter? = null
        val recyclerView: RecyclerView = itemView.findViewById<View>(R.id.recyclerView) as RecyclerView
        val title: MooText = itemView.findViewById<View>(R.id.title) as MooText
    }
}
