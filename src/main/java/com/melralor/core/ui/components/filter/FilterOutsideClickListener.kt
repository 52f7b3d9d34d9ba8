package com.melralor.core.ui.components.filter

import android.view.View

/**
 * Click listener of the area beside the filter panel: closes the filter.
 */
class FilterOutsideClickListener(private val communication: FilterViewCommunication) : View.OnClickListener {

    override fun onClick(v: View?) {
        communication.filterClickOutside()
    }
}

/**
 * Click listener of the filter's dimmed container around the panel (the panel itself takes its
 * own clicks): closes the filter.
 */
class FilterContainerClickListener(private val communication: FilterViewCommunication) : View.OnClickListener {

    override fun onClick(v: View?) {
        communication.filterClickOutside()
    }
}
