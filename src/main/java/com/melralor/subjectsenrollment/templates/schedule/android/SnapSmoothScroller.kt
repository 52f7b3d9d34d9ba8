package com.melralor.subjectsenrollment.templates.schedule.android

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

// Scrolls so that the target item lines up with the start of the list
class SnapSmoothScroller(private val recyclerView: RecyclerView?, context: Context?) : LinearSmoothScroller(context) {

    /**
     * Both axes snap to start, so alignment works for vertical and horizontal layouts alike.
     */
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
