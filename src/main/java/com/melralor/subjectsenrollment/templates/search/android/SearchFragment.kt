/*
 * Drives a subject search screen in one of three modes taken from the fragment arguments:
 * free-text search, the projected subjects of a given subject, or the sections linked to a chosen
 * section. Arguments are read in onCreate. The views and the observers on the activity-scoped view
 * model's search LiveData are set up in onCreateView, and a result is shown only when its type
 * matches this fragment's mode. Tapping a section either opens a LINKED search for it or shows a
 * pre-enrolment popup. Confirming the popup persists the held selectedSubject as pre-enrolled and
 * asks the controller to show the pre-enrolled list.
 */
package com.melralor.subjectsenrollment.templates.search.android

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.utils.hideKeyboard
import com.melralor.core.utils.showAsToast
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentSearchFragmentBinding
import com.melralor.subjectsenrollment.module.android.SubjectsEnrollmentViewModel
import com.melralor.subjectsenrollment.module.data.Enrollment
import com.melralor.subjectsenrollment.module.data.SearchType
import com.melralor.subjectsenrollment.module.data.Section
import com.melralor.subjectsenrollment.module.data.Subject
import com.melralor.subjectsenrollment.module.data.SubjectType
import com.melralor.subjectsenrollment.templates.search.SearchController

class SearchFragment : MooFragment(), SearchTextChangeListener, SearchAdapter.OnClickListener, PreenrollPopup.OnClickListener {

	/**
	 * Scoped to the activity, so other screens can share the same search LiveData, which is why
	 * results are filtered by type before display.
	 */
	private val viewModel: SubjectsEnrollmentViewModel by lazy { ViewModelProviders.of(requireActivity()).get(SubjectsEnrollmentViewModel::class.java) }
	private var searchType = SearchType.SEARCH
	private var enrollment: Enrollment? = null
	private var subject: Subject? = null
	/**
	 * Holds the subject built from the last tapped section until onContinue persists it. It is a
	 * copy, so setting its sections and status leaves the listed subject's own fields unchanged.
	 */
	private var selectedSubject: Subject? = null
	private val adapter: SearchAdapter by lazy {
		SearchAdapter(viewResources, this)
	}
	private var _binding: SubjectsenrollmentSearchFragmentBinding? = null
	/**
	 * Usable only between onCreateView and onDestroyView; outside that window the non-null
	 * assertion throws.
	 */
	private val binding get() = _binding!!

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// PROJECTED and LINKED modes need a subject argument. A SUBJECT_ARGUMENT that is present
		// but is not a Subject drops the fragment back to SEARCH mode.
		arguments?.run {
			getSerializable(SEARCH_TYPE_ARGUMENT)?.let {
				if (it is SearchType) {
					searchType = it
					when (it) {
						SearchType.PROJECTED, SearchType.LINKED -> {
							arguments?.run {
								getSerializable(SUBJECT_ARGUMENT)?.let { subject ->
									if (subject is Subject) {
										this@SearchFragment.subject = subject
										MooLog.d(TAG, "Started with $it and $subject")
									} else {
										MooLog.e(TAG, "Invalid subject argument")
										searchType = SearchType.SEARCH
									}
								}
							}
						}
						else -> {}
					}
				}
			}
		}
		// Enrollment is optional. When it stays null the schedule button is hidden by initViews.
		if (arguments?.getSerializable(ENROLLMENT_ARGUMENT) != null) {
			enrollment = (arguments?.getSerializable(ENROLLMENT_ARGUMENT) as Enrollment)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		_binding = SubjectsenrollmentSearchFragmentBinding.inflate(inflater, container, false)
		activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

		MooLog.d(TAG, "onCreateView with $searchType and $subject")
		applyTheme()
		initViews()

		viewModel.observeSearchRefresh().observe(viewLifecycleOwner,  {
			binding.subjectStateLayout.setState(ListState.REFRESHING)
		})

		viewModel.observeSearchRetry().observe(viewLifecycleOwner,  {
			binding.subjectStateLayout.setState(ListState.RETRY)
		})

		viewModel.observeSearchError().observe(viewLifecycleOwner,  {
			binding.subjectStateLayout.setState(ListState.ERROR, exception = it)
		})

		// Each result's status is recomputed from the view model before display, so it reflects
		// the currently stored pre-enrolments.
		viewModel.observeSearchResult().observe(viewLifecycleOwner,  { search ->
			search.result.forEach {
				MooLog.d(TAG, "token: ${it.token}, name: ${it.name}")
				it.status = viewModel.getSubjectEnrollmentStatus(it)
			}
			// Results whose type differs from this fragment's mode are ignored, even though the
			// observer receives them.
			if (search.type == searchType) when (search.type) {
				SearchType.PROJECTED, SearchType.LINKED -> adapter.updateList(searchType, search.result)
				SearchType.SEARCH -> {
					adapter.updateList(searchType, search.result)
					// Pull-to-refresh is enabled in search mode only once a search has returned at
					// least one subject.
					binding.subjectSwiperefreshLayout.isEnabled = search.result.isNotEmpty()
				}
				else -> {
				}
			}
		})
		// PROJECTED and LINKED fetch as soon as the view exists; SEARCH waits for the user to
		// press enter or pull to refresh.
		when (searchType) {
			SearchType.PROJECTED, SearchType.LINKED -> {
				searchSubjects()
			}
			else -> {
			}
		}
		return binding.root
	}

	override fun onResume() {
		super.onResume()
		removeSubtitleHeaderMenu()
	}

	private fun initViews() {
		binding.subjectList.layoutManager =
			LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
		binding.subjectList.adapter = adapter

		binding.subjectStateLayout.setViewResources(viewResources)
		binding.subjectStateLayout.setSwipeRefreshLayout(binding.subjectSwiperefreshLayout)
		binding.subjectSwiperefreshLayout.setOnRefreshListener {
			// A false return means no request was sent and no state change will follow, so the
			// spinner is stopped here.
			if(!searchSubjects()){
				binding.subjectSwiperefreshLayout.isRefreshing = false
			}
		}

		binding.scheduleIcon.setImage(getImage("scheduleIcon"))

		// Null lists count as empty. The button appears only when scheduling is enabled, a
		// configuration exists, and at least one pre-enrolled or enrolled subject is present.
		val isPreEnrollmentsEmpty = viewModel.getPreEnrolledSubjects()?.isEmpty() ?: true
		val isEnrollmentsEmpty = enrollment?.subjectsEnrolled?.isEmpty() ?: true
		if (enrollment?.scheduleEnabled == true && enrollment?.scheduleConfiguration != null && (!isPreEnrollmentsEmpty || !isEnrollmentsEmpty)) {
			binding.scheduleButton.visibility = VISIBLE
			binding.scheduleButton.setOnClickListener {
				(templateController as SearchController).loadSchedule()
			}
		} else {
			binding.scheduleButton.visibility = GONE
		}

		when (searchType) {
			SearchType.SEARCH -> {
				binding.subjectSearch.visibility = VISIBLE
				binding.subjectSearch.setUpSearchView(this)
				binding.title.text = getString("subjectsSearch")
			}

			SearchType.PROJECTED -> {
				binding.subjectSearch.visibility = GONE
				binding.title.text = getString("projectedSubjects")
			}

			SearchType.LINKED -> {
				binding.subjectSearch.visibility = GONE
				// In LINKED mode the title follows the status of the subject the fragment was
				// started with.
				when (subject?.status) {
					SubjectType.PROJECTED -> {
						binding.title.text = getString("projectedSubjects")
						binding.subtitle.visibility = GONE
					}

					else -> {
						binding.title.text = getString("subjectsSearch")
					}
				}
			}

			else -> {}
		}
		// Runs after the mode switch, so the subtitle ends up hidden in every mode.
		binding.subtitle.visibility = GONE
	}

	private fun applyTheme() {
		theme.getStyle("title")?.let { binding.title.setStyle(it) }
		theme.getStyle("subtitle")?.let { binding.subtitle.setStyle(it) }
		theme.getStyle("searchBar")?.let { binding.subjectSearch.setStyle(it) }
		theme.getStyle("scheduleButton")?.let {
			it.backgroundColor?.toInt()?.let { color ->
				binding.scheduleBackground.setBackgroundColor(color)
			}
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

	override fun onEnterPressed() {
		searchByTerm()
	}

	/**
	 * The subject is rebuilt from the tapped section because the popup and persistence work on
	 * that single-section copy rather than on the listed subject.
	 */
	override fun onItemClick(item: Section, action: SearchAdapter.ActionType, subject: Subject?) {
		when (searchType) {
			SearchType.SEARCH, SearchType.PROJECTED -> {
				MooLog.d(TAG, "Selecting subject: '$subject' with section '$item' ${this.subject?.status}")
				selectedSubject = subject?.copy()
				// When the fragment was started with a subject, that subject's status is carried
				// onto the selection.
				this.subject?.also { selectedSubject?.status = it.status }
				selectedSubject?.sections = mutableListOf(item)
				// A section with linked sections is not pre-enrolled directly; it opens a LINKED
				// search carrying the selection, whose only section is the tapped one.
				if (item.isLinked) {
					MooLog.d(TAG, "Selected subject: ${selectedSubject?.status}")
					selectedSubject?.also {selected ->
						(templateController as SearchController).loadSearch(searchType = SearchType.LINKED, subject = selected, enrollment = enrollment)
					}
				} else {
					selectedSubject?.also {selected ->
						showPopup(getString("preenrollSelectedSubject"), selected)
					}
				}
			}
			// In LINKED mode the selection gets two sections: the originating linked section
			// first, then the tapped one. getLinkedSection throws if the start subject has no
			// sections.
			SearchType.LINKED -> {
				selectedSubject = subject?.let {
					val updatedSubject = it.copy()
					updatedSubject.sections = mutableListOf(getLinkedSection(), item)
					showPopup(getString("preenrollSelectedLinkedSubject"), updatedSubject)
					updatedSubject
				}
			}
			else -> {}
		}

	}

	/**
	 * Returns true only when a request was actually sent. PROJECTED queries by the subject token
	 * and LINKED by the token of its first section. A missing token falls through to false.
	 */
	private fun searchSubjects(): Boolean {
		when (searchType) {
			SearchType.SEARCH -> return searchByTerm()
			SearchType.PROJECTED -> {
				subject?.token?.also {
					viewModel.searchBySubject(searchType, it)
					binding.subjectStateLayout.setState(ListState.FETCHING)
					return true
				}
			}
			SearchType.LINKED -> {
				subject?.sections?.firstOrNull()?.token?.also {
					viewModel.searchBySubject(searchType, it)
					binding.subjectStateLayout.setState(ListState.FETCHING)
					return true
				}
			}
			else -> {}
		}
		return false
	}

	/**
	 * Input shorter than the minimum, for example "ab" against 3, shows a toast and returns false.
	 * A null search string returns false without any message.
	 */
	private fun searchByTerm(): Boolean {
		val searchString = binding.subjectSearch.getSearchString()
		searchString?.also {
			if (it.length >= MIN_SEARCH_INPUT_LENGHT) {
				viewModel.searchByTerm(it)
				binding.subjectStateLayout.setState(ListState.REFRESHING)
				binding.subjectSearch.hideKeyboard()
				return true
			} else {
				String.format(getString("minSearchLengthInput"), MIN_SEARCH_INPUT_LENGHT).showAsToast()
			}
		}
		return false
	}

	/**
	 * The first section of the start subject is the section tapped on the previous screen, because
	 * onItemClick set the subject's sections to just that item before opening LINKED mode.
	 */
	private fun getLinkedSection(): Section {
		if ((subject?.sections?.size ?: 0) > 0) {
			return subject!!.sections[0]
		}
		throw MooException("Subject argument cannot be null for '$searchType' (${subject})")
	}

	private fun showPopup(title : String, subject : Subject) {
		PreenrollPopup.newInstance(viewResources, title, subject)
			.show(childFragmentManager, "asdf")
	}


	/**
	 * Does nothing if no section was selected. Otherwise it marks the selection PREENROLLED before
	 * persisting it, so the stored copy carries that status.
	 */
	override fun onContinue(requestCode: String?) {
		selectedSubject?.apply {
			status = SubjectType.PREENROLLED
			MooLog.d(TAG, "Persisting selected subject: '$selectedSubject'")
			viewModel.persistPreEnrolled(this)
			(templateController as SearchController).loadPreEnrolledSubjects()
		}
	}

	companion object {
		const val TAG = "SearchFragment"
		const val SUBJECT_ARGUMENT = "subject"
		const val SEARCH_TYPE_ARGUMENT = "searchType"
		const val ENROLLMENT_ARGUMENT = "enrollment"
		/**
		 * Minimum number of characters a search term needs before searchByTerm sends a request; it
		 * is also inserted into the toast message.
		 */
		const val MIN_SEARCH_INPUT_LENGHT = 3
	}
}
