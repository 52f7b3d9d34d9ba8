/*
 * An item-touch callback for swipe-only rows: dragging is off (drag flags 0, and onMove returns
 * false). While a row is swiped, it paints the strip the row has uncovered and centers the icon
 * vertically in it, then lets the base class move the row.
 */
package com.melralor.notifications.templates.list.android

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe of a row to either side, drawn over [bgColor] with [icon] on the uncovered side; the
 * subclass deletes the row in onSwiped.
 */
internal abstract class SwipeToDeleteCallback(context: Context, bgColor: Int, private val icon: Drawable?) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    /**
     * One drawable is reused for every row and frame; only its bounds change.
     */
    private val background = ColorDrawable(bgColor)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val row = viewHolder.itemView
        // dX > 0 is a right swipe, so the strip runs from the left edge to left + dX. Otherwise dX
        // is negative. For example, right 1000 and dX -200 give a strip from 800 to 1000.
        if (dX > 0) background.setBounds(row.left, row.top, row.left + dX.toInt(), row.bottom)
        else background.setBounds(row.right + dX.toInt(), row.top, row.right, row.bottom)
        background.draw(c)
        icon?.let {
            // The same margin is used vertically and from the side edge. For example, a row 120
            // high with a 48 px icon gives margin 36.
            val margin = (row.height - it.intrinsicHeight) / 2
            // On a right swipe the icon sits near the left edge; on a left swipe it sits near the
            // right edge.
            val left = if (dX > 0) row.left + margin else row.right - margin - it.intrinsicWidth
            it.setBounds(left, row.top + margin, left + it.intrinsicWidth, row.top + margin + it.intrinsicHeight)
            // Bounds are set even at dX 0, but the icon is drawn only while the row is off its
            // place.
            if (dX != 0f) it.draw(c)
        }
        // Called last; the base class applies the row's dX/dY translation.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
