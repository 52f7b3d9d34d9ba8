package com.melralor.core.ui.components

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.melralor.core.R

/**
 * Pages a horizontal [RecyclerView] one item at a time and keeps [pagination] in step: one dot per adapter
 * item, the snapped item's dot highlighted. Built for its effect only; a new controller for the same
 * RecyclerView replaces the previous one.
 */
class PageController(
    private val recyclerView: RecyclerView,
    private val pagination: PaginationLayout
) {

    companion object {
        const val TAG = "PageController"
    }

    private var adapter: RecyclerView.Adapter<*>? = null

    private val snapHelper: SnapHelper

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = sync()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = sync()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = sync()
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = sync()
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) = sync()
    }

    init {
        (recyclerView.getTag(R.id.page_controller) as? PageController)?.detach()
        recyclerView.setTag(R.id.page_controller, this)
        // A RecyclerView takes one snap helper only; a previous controller's stays in use.
        snapHelper = recyclerView.onFlingListener as? SnapHelper
            ?: PagerSnapHelper().also { it.attachToRecyclerView(recyclerView) }
        recyclerView.addOnScrollListener(scrollListener)
        sync()
    }

    /**
     * Follows the current adapter (it may be set or swapped after this controller), then updates the dots.
     */
    private fun sync() {
        val current = recyclerView.adapter
        if (current !== adapter) {
            adapter?.unregisterAdapterDataObserver(dataObserver)
            current?.registerAdapterDataObserver(dataObserver)
            adapter = current
        }
        pagination.setPageCount(current?.itemCount ?: 0)
        val snapped = recyclerView.layoutManager?.let { manager ->
            snapHelper.findSnapView(manager)?.let { manager.getPosition(it) }
        }
        snapped?.takeIf { it >= 0 }?.let { pagination.setSelectedPage(it) }
    }

    private fun detach() {
        recyclerView.removeOnScrollListener(scrollListener)
        adapter?.unregisterAdapterDataObserver(dataObserver)
        adapter = null
    }
}
