/*
 * Builds a two-page pager with tabs, one CategoryFragment per page. It feeds those pages from the
 * activity-scoped SurveyViewModel's streams: the available list, the answered list, errors and the
 * last update. Each page fragment is recorded in categories when the pager instantiates it, and
 * the observers write through that array, so a stream reaches a page only once that page exists.
 */
package com.melralor.survey.templates.list.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.melralor.core.implementations.MooFragment
import com.melralor.survey.R
import com.melralor.survey.module.android.SurveyViewModel

/**
 * The survey list: a tab of the available surveys and one of the answered ones, each a
 * [CategoryFragment] that this fragment feeds.
 */
class SurveyListFragment : MooFragment() {

    /**
     * Scoped to the activity, so other fragments of the same activity that ask for SurveyViewModel
     * share this instance; the first access needs the fragment attached.
     */
    private val surveyViewModel: SurveyViewModel by lazy {
        ViewModelProviders.of(activity!!).get(SurveyViewModel::class.java)
    }
    /**
     * Index 0 is the available page and index 1 the answered page, matching titles; an entry stays
     * null until the pager instantiates that page.
     */
    private val categories = arrayOfNulls<CategoryFragment>(2)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.survey_list_fragment, container, false)
        val titles = listOf(getString("available"), getString("answered"))
        val pager = view.findViewById<ViewPager>(R.id.survey_pager)
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = titles.size
            override fun getItem(position: Int): Fragment = CategoryFragment.newInstance(titles[position], viewResources)
            override fun getPageTitle(position: Int) = titles[position]
            // The base instantiateItem also returns a page that childFragmentManager restored,
            // which getItem never sees. Recording the result here keeps categories pointing at the
            // live page in both cases.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                (super.instantiateItem(container, position) as CategoryFragment).also { categories[position] = it }
        }
        view.findViewById<TabLayout>(R.id.survey_tabs).setupWithViewPager(pager)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null list is delivered to the page as an empty list, so the page never receives null.
        surveyViewModel.surveyAvailableList().observe(viewLifecycleOwner, Observer { categories[0]?.updateList(it ?: emptyList()) })
        surveyViewModel.surveyAnsweredList().observe(viewLifecycleOwner, Observer { categories[1]?.updateList(it ?: emptyList()) })
        // An error goes to every page recorded so far; a null error is ignored.
        surveyViewModel.surveyListError().observe(viewLifecycleOwner, Observer { error ->
            error?.let { categories.forEach { category -> category?.setError(it) } }
        })
        surveyViewModel.surveyLastUpdate().observe(viewLifecycleOwner, Observer { setLastUpdate(it) })
    }

    fun getSurveyList(force: Boolean) = surveyViewModel.getSurveyList(force)
}
