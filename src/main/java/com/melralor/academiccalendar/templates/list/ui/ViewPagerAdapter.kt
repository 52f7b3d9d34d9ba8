/*
 * A pager adapter that makes one ChildTabFragment page for each entry in the map of month-wise
 * events. For each position, it asks ParentTabsFragment for the tab title and uses that title as
 * the map key. Pages are managed by the given fragment's child fragment manager, and only the
 * current page is resumed.
 */
package com.melralor.academiccalendar.templates.list.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.melralor.academiccalendar.module.data.MonthWiseEvent
import com.melralor.academiccalendar.templates.ViewPagerCommunication
import com.melralor.core.implementations.MooFragment

class ViewPagerAdapter(
    val context: ParentTabsFragment, private var calendarTypeMap: Map<String,
            List<MonthWiseEvent>>, private val viewPagerContract: ViewPagerCommunication, private val fragment: MooFragment, private var selectedMonth: String
) :
    FragmentStatePagerAdapter(fragment.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // Throws if the title for a position is not a key in the map; the page gets a mutable copy
        // of that entry's list.
        return ChildTabFragment.newInstance(calendarTypeMap.getValue(context.getTabTitle(position)).toMutableList(), viewPagerContract, context, fragment, selectedMonth)
    }

    override fun getCount(): Int {
       return calendarTypeMap.size
    }
}
