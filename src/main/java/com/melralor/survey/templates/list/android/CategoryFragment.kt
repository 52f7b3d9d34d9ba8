/*
 * Shows one tab's list of surveys, with a search box, pull-to-refresh and a state layout for
 * fetching, empty and error views. Its title and view resources arrive as arguments from
 * newInstance, and onCreate uses those resources to get a template controller from Router. When
 * its view is created it asks the parent SurveyListFragment to fetch surveys. The parent then
 * pushes results back through updateList or failures through setError. Search filtering works on
 * the last list received, and tapping a survey hands its id to the controller.
 */
package com.melralor.survey.templates.list.android

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Router
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.survey.R
import com.melralor.survey.module.data.Survey
import com.melralor.survey.templates.list.ViewController

class CategoryFragment : Fragment(), SurveyListAdapter.OnClickListener, SearchTextChangeListener {

    private var title: String? = null
    private var viewResources: MooViewResources? = null
    private var controller: MooTemplateController? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var listStateLayout: ListStateLayout
    private lateinit var recyclerView: RecyclerView
    private var adapter: SurveyListAdapter? = null
    /**
     * Last unfiltered list from the parent, kept so each search can filter it again from scratch.
     */
    private var list: List<Survey> = emptyList()
    private lateinit var searchView: SearchView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MooLog.d(TAG, "$title: onCreate")
        // The argument key falls back to an empty string, but title stays null if the fragment has
        // no arguments at all.
        title = arguments?.getString("title", "")
        viewResources = arguments?.getSerializable("viewResources") as? MooViewResources
        controller =
            viewResources?.let {
                // Left null when no view resources were passed, which later makes onClick fail on
                // its cast.
                Router.getTemplateInstance(it.moduleId, it.templateId)
            }
    }

    companion object {
        const val TAG = "CategoryFragment"

        fun newInstance(title: String, resources: MooViewResources): CategoryFragment {
            return CategoryFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putSerializable("viewResources", resources)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        MooLog.d(TAG, "$title: onCreatedView")
        val view = inflater.inflate(R.layout.survey_list_tab_fragment, container, false)
        recyclerView = view.findViewById(R.id.survey_list)
        swipeRefreshLayout = view.findViewById(R.id.survey_refresh)
        listStateLayout = view.findViewById(R.id.survey_list_state)
        searchView = view.findViewById(R.id.survey_search)
        searchView.visibility = View.INVISIBLE
        searchView.setUpSearchView(this)
        // Runs after searchView is bound, because applyTheme styles it.
        applyTheme()
        // Requires the fragment to be built through newInstance with resources; otherwise the
        // non-null assertion throws here.
        listStateLayout.setViewResources(viewResources!!)
        adapter = SurveyListAdapter(this, viewResources!!)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MooLog.d(TAG, "$title: onViewCreated")
        swipeRefreshLayout.isEnabled = true
        listStateLayout.setSwipeRefreshLayout(swipeRefreshLayout)
        listStateLayout.setSearchViewLayout(searchView)
        // A pull shows the refreshing state, asks the parent for a forced fetch and clears the
        // search box.
        swipeRefreshLayout.setOnRefreshListener {
            listStateLayout.setState(ListState.REFRESHING)
            (parentFragment as SurveyListFragment).getSurveyList(true)
            searchView.setSearchText("", false)
        }
        viewResources?.getString("emptyList")?.let {
            listStateLayout.setEmptyMessage(it)
        }
        // First load is not forced and shows the fetching state until updateList or setError is
        // called.
        listStateLayout.setState(ListState.FETCHING)
        (parentFragment as SurveyListFragment).getSurveyList(false)

    }


    override fun onSearchText(searchText: String) {
        // Filter by name only once more than two characters are typed
        if (searchText.length > 2) {
            // For example, "ab" shows the whole list, while "sur" keeps only names containing
            // "sur" in any case, such as "Surveyor Check".
            adapter?.setList(
                ArrayList(
                    list.filter {
                        it.name.contains(
                            searchText,
                            ignoreCase = true
                        )
                    }
                )
            )
        } else adapter?.setList(list)
    }

    private fun closeKeyboard() {
        // Requires the fragment to be attached to an activity.
        val imm =
            activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchView.windowToken, 0)
    }

    fun updateList(list: List<Survey>) {
        // The parent may deliver data before onCreateView has bound the views, so visibility is
        // only set once searchView exists.
        if (this::searchView.isInitialized) {
            if (list.isNotEmpty()) {
                // The search box is shown only when there is something to search.
                searchView.visibility = View.VISIBLE
            } else {
                searchView.visibility = View.INVISIBLE
            }
        }

        this.list = list
        adapter?.setList(list)
    }

    fun setError(exception: Exception) {
        // An error that arrives before the view exists is dropped.
        if (this::listStateLayout.isInitialized)
            listStateLayout.setState(ListState.ERROR, exception = exception)
    }

    override fun onClick(item: Survey, position: Int) {
        MooLog.d(TAG, "$title: Load survey: $item")
        // The keyboard is hidden before navigating so it doesn't stay over the next screen.
        closeKeyboard()
        (controller as ViewController).loadSurvey(item.id)
    }

    /**
     * Each of the three style keys is applied only when that style exists and defines the needed
     * colour, so missing entries keep the default look.
     */
    fun applyTheme() {
        viewResources?.theme?.getStyle("searchTitle")
            ?.let { style ->
                style.fontColor?.let { searchView.setHintTextColor(it) }
            }

        viewResources?.theme?.getStyle("search_placeholder_txt")
            ?.let { style ->
                style.fontColor?.let { searchView.setTextColor(it) }
            }

        viewResources?.theme?.getStyle("searchBoxBg")
            ?.let { style ->
                style.backgroundColor?.let { searchView.setCardBackgroundColor(it) }
            }

    }
}
