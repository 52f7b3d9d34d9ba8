/*
 * A two-page adapter in which page titles come from statusList and the page count is its size.
 * Position 0 creates an InboxFragment and every other position creates a SentFragment. Only the
 * visible page is resumed.
 */
package com.melralor.subjectsenrollment.templates.requestlist.android

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.melralor.core.theme.MooViewResources

class CategoryPagerAdapter(fm: FragmentManager, val resources: MooViewResources, val requestListFragment: RequestListFragment) :
    FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    data class Status(val title: String)
    val statusList: List<Status> = listOf(
        Status("Inbox"),
        Status("Sent")
    )

    override fun getItem(position: Int): Fragment {
        /**
         * Position 1 gives SentFragment with "Sent", and a third Status would also get a
         * SentFragment.
         */
        return if (position==0){
            InboxFragment.newInstance(statusList[position].title,resources)
        }else{
            SentFragment.newInstance(statusList[position].title,resources)
        }
    }

    override fun getCount(): Int {
        return statusList.size
    }
}
