/*
 * Shows one subject's grade detail for a professor, driven by an activity-scoped GradeViewModel
 * that several fragments may share. onCreate resolves viewResources and the template controller,
 * onCreateView reads the extras bundle and binds the views, and onViewCreated builds the adapter,
 * registers the LiveData observers and only then starts the first fetch. Each detail emission is
 * filtered by subject token, then fed to the adapter and to displayData, which styles and fills
 * the formula and final grade blocks and passes the subject context to the parent. Taps in the
 * list come back through the two listener interfaces and go either to the controller or to a
 * more-info dialog.
 */
package com.melralor.grades.templates.detail.ui.professor

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.data.SubjectGradesDetail
import com.melralor.grades.module.ui.GradeViewModel
import com.melralor.grades.templates.DetailUiToTemplateContract
import com.melralor.grades.templates.OnMoreInfoClickListener
import com.melralor.grades.templates.OnShowStudentsClick
import java.io.Serializable
import java.sql.Timestamp

/**
 * Shows one subject's grade detail for a professor: a component list, a formula block, a final
 * grade block and a footer. It reports its last update time and subject context to its parent
 * fragment, which hosts it through its child fragment manager.
 */
class ActivityFragment : Fragment(), OnShowStudentsClick, OnMoreInfoClickListener {

    /**
     * Resolves the host on every access with an unchecked cast, so any use before attach, or under
     * a parent of another type, throws.
     */
    val gradeDetailListProfessorFragment get() = parentFragment as GradeDetailListProfessorFragment

    private var title: String? = null
    private var controller: MooTemplateController? = null
    private var viewResources: MooViewResources? = null
    private var data: SubjectGrade? = null
    private var lastUpdateGradeDetail: Timestamp? = null
    /**
     * Holds the components of the last emission for this subject; it is reset to empty when the
     * emission carries another subject's token.
     */
    private var list: List<Component>? = null
    private var subContext: SubjectContext? = null
    private var getSubjectEvent: MooEvent? = null
    private lateinit var adapter: GradeDetailListAdapter
    private lateinit var gradeViewModel: GradeViewModel
    /**
     * Set from the subject context in onCreateView and compared with the token of each detail
     * emission, because the shared ViewModel may emit details for other subjects.
     */
    private var subjectToken = ""
    private lateinit var scrollview: NestedScrollView
    private lateinit var formulaBlock: LinearLayout
    private lateinit var formulaLabel: MooText
    private lateinit var formulaText: MooText
    private lateinit var finalGradeBlock: LinearLayout
    private lateinit var gradeTitle: MooText
    private lateinit var finalGrade: MooText
    private lateinit var subText1: MooText
    private lateinit var subText2: MooText
    private lateinit var gradeScoreBg: LinearLayout
    private lateinit var gradeUnderline: MooShape
    private lateinit var footerTxt: MooText
    /**
     * Defaults to STRING_TYPE unless the extras override it; it is handed to the adapter on every
     * non-empty load.
     */
    private var groupBlockTypeForGradeValue = STRING_TYPE

    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var gradeDetailListRecyclerView: RecyclerView
    /**
     * Rebuilt from every grade list emission by getMoreInfoList.
     */
    private var subjectContextList = mutableListOf<SubjectContext>()

    companion object {
        private const val STRING_TYPE = "String"
        const val TAG = "ActivityFragment"
        // The extras bundle is stored under "extras" and read in onCreateView for the keys
        // detailObject, subjectContext, groupBlockTypeForGradeValue and getSubject.
        fun newInstance(title: String, resources: MooViewResources, bundle: Bundle?) =
                ActivityFragment().apply {
                    arguments = Bundle().apply {
                        putString("title", title)
                        putSerializable("viewResources", resources)
                        putBundle("extras", bundle)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString("title", "")
        viewResources = arguments?.getSerializable("viewResources") as? MooViewResources
        // Stays null when viewResources is missing, since run is never reached.
        controller = viewResources?.run {
            Router.getTemplateInstance(moduleId, templateId)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_byactivity, container, false)
        // Each key is optional here, but subjectContext is needed in practice: subContext is
        // dereferenced with !! below, so a missing key throws there.
        arguments?.getBundle("extras")?.run {
            if (containsKey("detailObject"))
                // These are hard casts, so a value of another type throws ClassCastException
                // instead of being skipped.
                data = get("detailObject") as SubjectGrade
            if (containsKey("subjectContext"))
                subContext = get("subjectContext") as SubjectContext
            if (containsKey("groupBlockTypeForGradeValue"))
                groupBlockTypeForGradeValue = get("groupBlockTypeForGradeValue") as String
            if (containsKey("getSubject")) {
                getSubjectEvent = get("getSubject") as MooEvent
            }
        }
        // Scoped to the activity rather than this fragment, so state is shared with other
        // fragments of the same activity.
        gradeViewModel = ViewModelProviders.of(activity!!).get(GradeViewModel::class.java)
        subjectToken = subContext!!.token
        findViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ListStateLayout>(R.id.grade_detail_state).setViewResources(
                gradeDetailListProfessorFragment.viewResources
        )
        // A pull forces a refresh (true), while the initial load passes false.
        swipeRefresh.setOnRefreshListener {
            requireView().findViewById<ListStateLayout>(R.id.grade_detail_state).setState(ListState.REFRESHING)
            gradeViewModel.getGradesDetails(true, subjectToken)
        }

        // Fails on the !! when viewResources is null; the adapter starts with an empty list
        // because no detail has arrived yet.
        adapter = viewResources?.let {
            GradeDetailListAdapter(
                    context!!,
                    list
                            ?: emptyList(),
                    this,
                    viewResources = it
            )
        }!!
        gradeDetailListRecyclerView.adapter = adapter

        gradeViewModel.observeGradeDetail().observe(viewLifecycleOwner, Observer { pairValue ->
            val token = pairValue.first
            // With subjectToken "A", the pair ("A", detail) yields detail.list, or an empty list
            // when it is null, while ("B", detail) always yields an empty list.
            list = if (subjectToken == token) {
                pairValue.second?.list ?: mutableListOf()
            } else {
                mutableListOf()
            }

            // Only an empty result for this subject clears the adapter and hides the blocks via
            // displayData(null); an emission for another subject matches neither branch, so the
            // screen keeps its current content.
            if (subjectToken == token && list.isNullOrEmpty()) {
                adapter.loadItem(emptyList(), emptyList())
                displayData(null)
                adapter.notifyDataSetChanged()
            } else if (list?.isNotEmpty() == true) {
                // Gives the adapter both the full component list and only its top-level entries,
                // as returned by getParent.
                adapter.loadItem(list ?: emptyList(), getParent(list))
                adapter.groupBlockTypeForGradeValue = groupBlockTypeForGradeValue
                adapter.notifyDataSetChanged()
                displayData(pairValue.second)
                // On API levels below 23 the scroll view is reset to the top after new data is
                // loaded.
                if (Build.VERSION.SDK_INT < 23) {
                    scrollview.fullScroll(View.FOCUS_UP)
                }
            }

            // display footer; another subject's detail leaves it as it is
            if (subjectToken != token) return@Observer
            val footerLabelData = pairValue.second.footerText
            if (!footerLabelData.isNullOrBlank()) {
                footerTxt.setText(footerLabelData)
                footerTxt.visibility = View.VISIBLE
            } else {
                footerTxt.visibility = View.GONE
            }
        })

        gradeViewModel.observeGradeList().observe(viewLifecycleOwner, Observer {
            it?.run {
                // The cast succeeds because getMoreInfoList builds an ArrayList.
                subjectContextList = getMoreInfoList(it.list) as MutableList<SubjectContext>
            }
        })

        gradeViewModel.observeLastUpdateDetail().observe(viewLifecycleOwner, Observer {
            // Kept so that onResume can report it to the parent again.
            lastUpdateGradeDetail = it
            gradeDetailListProfessorFragment.setLastUpdate(lastUpdateGradeDetail)
        })

        gradeViewModel.observeDetailError().observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ListStateLayout>(R.id.grade_detail_state).setState(ListState.ERROR, exception = it)
            // Besides showing the error state, this stops the swipe spinner that a pull may have
            // started.
            swipeRefresh.isRefreshing = false
        })

        gradeViewModel.observeDetailRefreshing().observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ListStateLayout>(R.id.grade_detail_state).setState(ListState.REFRESHING)
        })

        gradeViewModel.observeDetailRetry().observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ListStateLayout>(R.id.grade_detail_state).setState(ListState.RETRY)
        })

        // The state messages are set before FETCHING is shown, so that state already has its text.
        setImageToStateList()
        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state).setState(ListState.FETCHING)
        gradeViewModel.getGradesDetails(false, subjectToken)
    }

    private fun setImageToStateList() {
        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state).run {
            // Each key must exist in viewResources; the !! throws when a string lookup returns
            // null.
            setFetchingMessage(viewResources?.getString("fetchList")!!)
        }
        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state).run {
            setEmptyMessage(viewResources?.getString("emptyList")!!)
        }
        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state).run {
            setErrorMessage(viewResources?.getString("errorList")!!)
        }
        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state).run {
            setRetryMessage(viewResources?.getString("retryList")!!)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // swipeRefresh is already bound by this point, because findViews ran during onCreateView.
        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state).setSwipeRefreshLayout(swipeRefresh)
    }

    private fun handleFormulaBlock(data: SubjectGradesDetail?) {
        val formula = data?.formula
        // Both a null and an empty formula hide the whole block.
        if (formula != null && formula.isNotEmpty()) {
            formulaBlock.visibility = View.VISIBLE
            formulaLabel.setText(viewResources?.getString("formula"))
            formulaText.setText(formula)
        } else {
            formulaBlock.visibility = View.GONE
        }
    }

    private fun handleFinalGradeBlock(data: SubjectGradesDetail?) {
        // The block is shown only when the final grade has a title, so null data hides it.
        if (data?.finalGrade?.gradeTitle == null) {
            finalGradeBlock.visibility = View.GONE
        } else {
            data.finalGrade?.run {
                finalGradeBlock.visibility = View.VISIBLE
                // The qualified this is needed because, inside run, a bare gradeTitle refers to
                // the final grade's own property rather than the view.
                this@ActivityFragment.gradeTitle.setText(gradeTitle)
                finalGrade.setText(grade.value ?: "")
                subText1.setText(optionalTextLabel1 ?: "")
                subText2.setText(optionalTextValue1 ?: "")
            }
        }
    }

    private fun findViews(view: View) {
        swipeRefresh = view.findViewById(R.id.grade_swipe_refresh_layout)
        gradeDetailListRecyclerView = view.findViewById(R.id.grade_detail_list_recycler)
        gradeDetailListRecyclerView.layoutManager = LinearLayoutManager(context!!, RecyclerView.VERTICAL, false)

        scrollview = view.findViewById(R.id.scrollview)

        formulaBlock = view.findViewById(R.id.formula_block)
        formulaLabel = view.findViewById(R.id.formula_label)
        formulaText = view.findViewById(R.id.formula_text)
        formulaLabel.setText(viewResources?.getString("formula"))

        finalGradeBlock = view.findViewById(R.id.final_grade_block)
        gradeScoreBg = view.findViewById(R.id.grade_score_bg)
        gradeTitle = view.findViewById(R.id.grade_title)
        gradeUnderline = view.findViewById(R.id.grade_underline)
        finalGrade = view.findViewById(R.id.final_grade)
        subText1 = view.findViewById(R.id.subtext1)
        subText2 = view.findViewById(R.id.subtext2)

        // Both blocks start hidden and appear only once a detail supplies their content.
        handleFormulaBlock(null)
        handleFinalGradeBlock(null)

        footerTxt = view.findViewById(R.id.footerTxt)
    }

    /**
     * Copies the subject context of every grade into a new SubjectContext.
     * @return List<SubjectContext>
     */
    private fun getMoreInfoList(from: List<SubjectGrade>): List<SubjectContext> {
        // Only token, name, displayCode, style and modality are copied into each new context.
        val tmpArray = arrayListOf<SubjectContext>()
        for (i in from.indices) {
            tmpArray.add(
                    SubjectContext(token = from[i].subjectContext.token,
                            name = from[i].subjectContext.name,
                            displayCode = from[i].subjectContext.displayCode,
                            style = from[i].subjectContext.style,
                            modality = from[i].subjectContext.modality))
        }
        return tmpArray
    }

    /**
     * For components A (parentId null), B (parentId A) and C (parentId null), this returns [A, C];
     * a null input returns null and an empty input returns an empty list.
     */
    private fun getParent(from: List<Component>?): List<Component>? {
        if (from == null) {
            return null
        }
        val tmpArray = arrayListOf<Component>()
        for (s in from) {
            s.run {
                if (parentId == null) tmpArray.add(s)
            }
        }
        return tmpArray
    }

    /**
     * A style key missing from the theme leaves that view as it is; no default style is applied.
     */
    fun applyTheme(subjectGradesDetail: SubjectGradesDetail?) {
        viewResources?.theme?.getStyle("mainTitle")?.run {
            gradeTitle.setStyle(this)
        }

        viewResources?.theme?.getStyle("mainValueTxt")?.run {
            finalGrade.setStyle(this)
        }

        viewResources?.theme?.getStyle("mainSubtitle")?.run {
            subText1.setStyle(this)
        }

        viewResources?.theme?.getStyle("mainSubtitleValueTitle")?.run {
            subText2.setStyle(this)
        }

        viewResources?.theme?.getStyle("finalGradeBlock")?.run {
            backgroundColor?.let {
                finalGradeBlock.setBackgroundColor(it)
            }
        }

        // The underline colour comes from the theme style named by the grade's own style field, so
        // it is looked up only when every link in that chain is non-null.
        if (subjectGradesDetail != null &&
                subjectGradesDetail!!.finalGrade != null &&
                subjectGradesDetail!!.finalGrade!!.grade != null &&
                subjectGradesDetail!!.finalGrade!!.grade!!.style != null) {
            viewResources?.theme?.getStyle(subjectGradesDetail!!.finalGrade!!.grade!!.style!!)?.run {
                backgroundColorId?.let {
                    gradeUnderline.setBackgroundColor(it)
                }
            }
        }

        viewResources?.theme?.getStyle("formulaTitleTxt")?.run {
            formulaLabel.setStyle(this)
        }

        viewResources?.theme?.getStyle("notifBox")?.run {
            formulaText.setStyle(this)
        }

        viewResources?.theme?.getStyle("footerLabel")?.run {
            footerTxt.setStyle(this)
        }
    }

    /**
     * Runs after every load, including the empty one with null; the theme is applied before the
     * content is filled in.
     */
    private fun displayData(data: SubjectGradesDetail?) {
        // apply styles here
        applyTheme(data)

        handleFormulaBlock(data)
        handleFinalGradeBlock(data)
        subContext?.let {
            // moduleId and templateId are forced with !!, so a null viewResources throws here.
            gradeDetailListProfessorFragment.getMoreDataLayout().setSubjectContext(
                    subjectContext = it,
                    moduleId = viewResources?.moduleId!!,
                    templateId = viewResources?.templateId!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports the stored timestamp again whenever this fragment resumes; it is null until the
        // first emission arrives.
        gradeDetailListProfessorFragment.setLastUpdate(lastUpdateGradeDetail)
    }

    /**
     * Does nothing when no subject context was supplied; otherwise the controller is cast to
     * DetailUiToTemplateContract without a check.
     */
    override fun onShowStudents(data: Component) {
        subContext?.run {
            (controller as DetailUiToTemplateContract).selectedGrade(data, this)
        }
    }

    /**
     * Image lookups are handed to the parent fragment.
     */
    override fun getImageMooFragment(key: String) =
            gradeDetailListProfessorFragment.getImage(key)

    override fun onClickMoreInfo(data: Component) {
        // No dialog opens when the component has no moreInfo; the entries are copied into an
        // ArrayList so they can be stored in the bundle as a Serializable.
        data.moreInfo?.let {
            val fm = activity?.supportFragmentManager
            val moreDetailFragment = MoreDetailDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("viewResources", gradeDetailListProfessorFragment.viewResources)
            bundle.putString("title", gradeDetailListProfessorFragment.viewResources?.getString("moreDetailTitle"))
            val list = arrayListOf<MoreInfo>().apply {
                addAll(data.moreInfo!!)
            }
            bundle.putSerializable("map", list as Serializable)
            moreDetailFragment.arguments = bundle
            // The dialog goes on the activity's fragment manager and is skipped when the fragment
            // is detached.
            fm?.let { moreDetailFragment.show(it, "grades_list_detail_more_info") }
        }
    }
}
