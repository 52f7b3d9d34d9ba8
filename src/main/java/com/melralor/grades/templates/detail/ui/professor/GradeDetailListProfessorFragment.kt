/*
 * Builds the grade detail screen: a header layout above a tabbed pager. The pager has one tab,
 * titled from the "byActivity" string. Its page is an ActivityFragment that gets the tab title,
 * this fragment's view resources and the "extras" bundle that GradeDetailTemplateController.show
 * put into the arguments. The header is exposed so other code can fill it.
 */
package com.melralor.grades.templates.detail.ui.professor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.melralor.core.implementations.MooFragment
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.grades.R

/**
 * A subject's grade detail: the subject header and the tab of its grades by activity
 * ([ActivityFragment]), which gets this template's extras.
 */
class GradeDetailListProfessorFragment : MooFragment() {

    /**
     * Set in onCreateView, so calling getMoreDataLayout before that throws an
     * uninitialized-property error.
     */
    private lateinit var moreDataLayout: MoreDetailLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_grade_detail, container, false)
        moreDataLayout = view.findViewById(R.id.grade_detail_more_data)
        // Null when no extras were put into the arguments; the tab then receives null.
        val extras = arguments?.getBundle("extras")
        val tabs = listOf(getString("byActivity"))
        val pager = view.findViewById<ViewPager>(R.id.grade_detail_pager)
        // The child fragment manager makes the pages belong to this fragment, and with this
        // behaviour only the visible page reaches the resumed state.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = tabs.size
            override fun getItem(position: Int): Fragment =
                ActivityFragment.newInstance(tabs[position], viewResources, extras)
            override fun getPageTitle(position: Int) = tabs[position]
        }
        // The tabs take their titles from the adapter's getPageTitle.
        view.findViewById<TabLayout>(R.id.grade_detail_tabs).setupWithViewPager(pager)
        return view
    }

    /**
     * The subject header above the tabs.
     */
    fun getMoreDataLayout(): MoreDetailLayout = moreDataLayout

    companion object {
        const val TAG = "GradeDetailListProfessorFragment"
    }
}
