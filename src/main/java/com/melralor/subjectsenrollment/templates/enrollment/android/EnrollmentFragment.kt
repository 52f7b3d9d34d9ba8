/*
 * Shows a student's subjects in three tabs: projected, pre-enrolled and enrolled. A fourth card
 * opens requests through the controller. The data comes from a view model shared with the host
 * activity. In onCreateView the theme, the views and the observers are set up. onViewCreated then
 * asks for the enrollment, and every non-null cached enrollment rebuilds the current tab through
 * toggleTabs. Tab clicks, adapter callbacks and popup confirmations change the shared pre-enrolled
 * list or ask the view model to enroll or delete. Results come back through the observers, which
 * close the progress dialog or show an alert.
 */
package com.melralor.subjectsenrollment.templates.enrollment.android

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.MooProgressDialog
import com.melralor.core.ui.components.moreDetail.MoreDetailDialogFragment
import com.melralor.core.ui.components.popup.AlertPopupFragment
import com.melralor.core.utils.setTextOrHide
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentEnrollmentFragmentBinding
import com.melralor.subjectsenrollment.module.android.SubjectsEnrollmentViewModel
import com.melralor.subjectsenrollment.module.data.Enrollment
import com.melralor.subjectsenrollment.module.data.EnrollmentStatus
import com.melralor.subjectsenrollment.module.data.SearchType
import com.melralor.subjectsenrollment.module.data.Section
import com.melralor.subjectsenrollment.module.data.Subject
import com.melralor.subjectsenrollment.module.data.SubjectType
import com.melralor.subjectsenrollment.templates.enrollment.EnrollmentController

/**
 * Receives item taps from both list adapters and confirmations from EnrollPopup. Navigation to
 * search, requests and schedule goes through templateController cast to EnrollmentController.
 */
class EnrollmentFragment : MooFragment(),
    EnrollmentAdapter.OnClickListener,
    EnrollPopup.OnClickListener,
    ProjectedAdapter.OnClickListener {
    /**
     * Scoped to the activity, so this fragment and the other screens of the flow share the same
     * cached enrollment and pre-enrolled list.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(requireActivity())[SubjectsEnrollmentViewModel::class.java]
    }

    /**
     * The projected tab uses its own adapter. The pre-enrolled and enrolled tabs share the adapter
     * below and tell their rows apart by the SubjectType passed to updateList.
     */
    private val projectedAdapter by lazy {
        ProjectedAdapter(viewResources, this)
    }

    private val adapter by lazy {
        EnrollmentAdapter(viewResources, this)
    }

    /**
     * Both are first set in the cached-enrollment observer. Any path that reaches toggleTabs, the
     * search button or creditsRegistered needs an enrollment to have arrived first.
     */
    private lateinit var enrollment: Enrollment
    private lateinit var preEnrolled: List<Subject>
    private var _binding: SubjectsenrollmentEnrollmentFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Outside that window _binding is null and
     * the !! throws.
     */
    private val binding get() = _binding!!
    /**
     * Decides which tab opens when the next cached enrollment arrives. It defaults to PROJECTED,
     * can be overridden by the fragment argument, and is set to ENROLLED after a successful enroll
     * or delete.
     */
    private var subjectType = SubjectType.PROJECTED
    /**
     * Holds the most recently shown progress dialog. Error observers and the cached-enrollment
     * observer dismiss it.
     */
    private var dialogBlocker: MooProgressDialog? = null
    /**
     * Filled by applyTheme from "subjectButtonBar" and applied to the bar under whichever tab is
     * selected.
     */
    private var selectedTabStyle: MooStyle? = null

    companion object {
        const val TAG = "EnrollmentFragment"
        const val SUBJECT_TYPE_ARGUMENT = "subjectType"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The argument is stored as a Serializable and cast back to SubjectType. With no arguments
        // or no key, the PROJECTED default stays.
        arguments?.let { bundle ->
            bundle.getSerializable(SUBJECT_TYPE_ARGUMENT)?.let { type ->
                subjectType = type as SubjectType
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SubjectsenrollmentEnrollmentFragmentBinding.inflate(
            inflater,
            container,
            false
        )
        val root: View = binding.root

        // Locks the host activity to portrait while this view exists.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // The theme goes first so that selectedTabStyle is set before any cached enrollment
        // reaches toggleTabs.
        applyTheme()
        initViews()

        // A null value means no enrollment is cached yet, so a blocking progress dialog is shown.
        // A value closes that dialog, marks the enrolled projected subjects, reloads the
        // pre-enrolled list from the view model and redraws the tab held in subjectType.
        viewModel.observeCachedEnrollment().observe(viewLifecycleOwner) { cached ->
            cached?.let {
                dialogBlocker?.dismissDialog()
                MooLog.d(TAG, "Loading Enrollment")
                dialogBlocker?.dismissDialog()
                enrollment = setEnrollmentStatus(it)
                preEnrolled = viewModel.getPreEnrolledSubjects()

                toggleTabs(subjectType)
            } ?: kotlin.run {
                dialogBlocker = MooProgressDialog(requireContext()).apply {
                    show("")
                }
            }
        }

        // Registered before onViewCreated starts the load, so responses to enroll and delete
        // requests always find their observers attached.
        enrollObservers()
        deleteObservers()
        binding.subjectListState.setState(ListState.FETCHING)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MooLog.d(TAG, "onViewCreated")
        // Called after the observers exist, so the result reaches the cached-enrollment observer
        // above.
        viewModel.getEnrollment(false)
    }

    override fun onResume() {
        super.onResume()
        removeSubtitleHeaderMenu()
    }

    private fun initViews() {
        // Labels and icons are looked up by key through getString and getImage, not from Android
        // resources.
        binding.scheduleIcon.setImage(getImage("scheduleIcon"))

        binding.enrollmentButtons.projectedLabel.text = getString("projected")
        binding.enrollmentButtons.projectedIcon.setImage(getImage("projectedIcon"))
        binding.enrollmentButtons.preenrolledLabel.text = getString("preenrolled")
        binding.enrollmentButtons.preenrollmentIcon.setImage(getImage("preenrolledIcon"))
        binding.enrollmentButtons.enrolledLabel.text = getString("enrolled")
        binding.enrollmentButtons.enrolledIcon.setImage(getImage("enrolledIcon"))
        binding.enrollmentButtons.requestsLabel.text = getString("requests")
        binding.enrollmentButtons.requestsIcon.setImage(getImage("requestsIcon"))

        binding.searchIcon.setImage(getImage("searchIcon"))

        binding.subjectList.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Starts on the projected adapter. Each load* method swaps in the adapter for its tab.
        binding.subjectList.adapter = projectedAdapter
        // The search screen gets the whole enrollment. A tap before the first enrollment arrives
        // would read the uninitialized lateinit.
        binding.searchButton.setOnClickListener {
            (templateController as EnrollmentController).loadSearch(
                SearchType.SEARCH,
                enrollment = enrollment
            )
        }
        binding.submitButton.text = getString("enrollSubjects")

        binding.enrollmentButtons.projectedCard.setOnClickListener {
            toggleTabs(SubjectType.PROJECTED)
        }

        binding.enrollmentButtons.preenrolledCard.setOnClickListener {
            toggleTabs(SubjectType.PREENROLLED)
        }

        binding.enrollmentButtons.enrolledCard.setOnClickListener {
            toggleTabs(SubjectType.ENROLLED)
        }

        binding.enrollmentButtons.requestsCard.setOnClickListener {
            (templateController as EnrollmentController).loadRequest(false)
        }
    }

    /**
     * Redraws everything that depends on the enrollment, not just the tab. It rebuilds the
     * counters, subtitle, schedule button, statuses, list and credit total. The three bars are
     * reset to transparent first so that only the selected tab keeps selectedTabStyle.
     */
    private fun toggleTabs(type: SubjectType) {
        binding.subjectList.layoutManager?.scrollToPosition(0)
        binding.enrollmentButtons.projectedBar.setBackgroundColor(Color.TRANSPARENT)
        binding.enrollmentButtons.preenrollmentBar.setBackgroundColor(Color.TRANSPARENT)
        binding.enrollmentButtons.enrolledBar.setBackgroundColor(Color.TRANSPARENT)

        binding.subtitle.setTextOrHide(enrollment.subtitle)

        // The projected counter counts subjects, but the pre-enrolled and enrolled counters count
        // sections. For example, two pre-enrolled subjects with 1 and 3 sections show "4", and a
        // total of 0 shows "-".
        binding.enrollmentButtons.projectedValue.text =
            enrollment.subjectsProjected.size.takeIf { it > 0 }?.toString() ?: "-"
        binding.enrollmentButtons.preenrolledValue.text =
            preEnrolled.sumOf { it.sections.size }.takeIf { it > 0 }?.toString() ?: "-"
        binding.enrollmentButtons.enrolledValue.text =
            enrollment.subjectsEnrolled.sumOf { it.sections.size }.takeIf { it > 0 }?.toString()
                ?: "-"
        binding.enrollmentButtons.requestsValue.text =
            enrollment.requestsNumber.takeIf { it > 0 }?.toString() ?: "-"

        // This reads the view model directly rather than the preEnrolled field. The two match
        // because the cached observer and updatePreEnrolled both refresh the field from the same
        // call.
        val preSubjectsEmpty = viewModel.getPreEnrolledSubjects().isNullOrEmpty()
        val enrolledSubjectsEmpty = enrollment.subjectsEnrolled.isNullOrEmpty()

        // The schedule button is shown only when scheduling is enabled, a schedule configuration
        // exists, and at least one of the pre-enrolled or enrolled lists is non-empty. Every other
        // combination hides it.
        when (enrollment.scheduleEnabled) {
            true -> {
                when (enrollment.scheduleConfiguration) {
                    null -> {
                        binding.scheduleButton.visibility = View.GONE
                    }
                    else -> {
                        when (preSubjectsEmpty && enrolledSubjectsEmpty) {
                            true -> {
                                binding.scheduleButton.visibility = View.GONE
                            }
                            else -> {
                                binding.scheduleButton.visibility = View.VISIBLE
                                binding.scheduleButton.setOnClickListener {
                                    (templateController as EnrollmentController).loadSchedule()
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                binding.scheduleButton.visibility = View.GONE
            }
        }

        // Syncs the projected subjects' PREENROLLED marks with preEnrolled before a list is drawn,
        // so the projected tab shows current statuses.
        updateEnrollmentStatus()

        when (type) {
            SubjectType.PROJECTED -> {
                binding.enrollmentButtons.projectedBar.setStyle(selectedTabStyle)
                binding.searchButton.visibility = View.VISIBLE
                binding.submitBlock.visibility = View.GONE
                loadProjected()
            }
            SubjectType.PREENROLLED -> {
                binding.enrollmentButtons.preenrollmentBar.setStyle(selectedTabStyle)
                binding.searchButton.visibility = View.VISIBLE
                binding.submitBlock.visibility = if (preEnrolled.isNotEmpty()) {
                    View.VISIBLE
                } else View.GONE
                // The listener is attached again on each redraw and reads preEnrolled when tapped.
                // It flattens every section token of every pre-enrolled subject into one request.
                // For example, subject A with sections t1 and t2 plus subject B with t3 sends [t1,
                // t2, t3]. The progress dialog stays open until an enroll error or the next cached
                // enrollment dismisses it.
                binding.submitBlock.setOnClickListener {
                    dialogBlocker = MooProgressDialog(requireContext()).apply {
                        show(getString("enrolling"))
                    }
                    val tokens = arrayListOf<String>()
                    preEnrolled.forEach { subject ->
                        subject.sections.forEach { section ->
                            tokens.add(section.token)
                        }
                    }
                    viewModel.enrollSubject(tokens)
                }
                loadPreenrolled()
            }
            SubjectType.ENROLLED -> {
                binding.enrollmentButtons.enrolledBar.setStyle(selectedTabStyle)
                binding.searchButton.visibility = View.GONE
                binding.submitBlock.visibility = View.GONE
                loadEnrolled()
            }
        }
        // The total covers both enrolled and pre-enrolled sections, so it includes credits that
        // are not submitted yet.
        binding.creditsLabel.text =
            "%s: %d".format(getString("totalCreditsRegistered"), creditsRegistered())
    }

    private fun loadProjected() {
        binding.subjectList.adapter = projectedAdapter
        // The list-state view is registered again after each adapter swap, then set to NONE when
        // there are rows or EMPTY when there are none.
        binding.subjectListState.registerAdapter()
        projectedAdapter.updateList(enrollment.subjectsProjected, SubjectType.PROJECTED)
        when (enrollment.subjectsProjected.isNotEmpty()) {
            true -> {
                binding.subjectListState.setState(ListState.NONE)
            }
            else -> {
                binding.subjectListState.setState(ListState.EMPTY)
            }
        }
    }

    private fun loadPreenrolled() {
        // The pre-enrolled and enrolled tabs share this adapter. The SubjectType passed to
        // updateList is what later comes back in onItemClick.
        binding.subjectList.adapter = adapter
        binding.subjectListState.registerAdapter()
        adapter.updateList(preEnrolled, SubjectType.PREENROLLED)
        when (preEnrolled.isNotEmpty()) {
            true -> {
                binding.subjectListState.setState(ListState.NONE)
            }
            else -> {
                binding.subjectListState.setState(ListState.EMPTY)
            }
        }
    }

    private fun loadEnrolled() {
        binding.subjectList.adapter = adapter
        binding.subjectListState.registerAdapter()
        adapter.updateList(enrollment.subjectsEnrolled, SubjectType.ENROLLED)
        when (enrollment.subjectsEnrolled.isNotEmpty()) {
            true -> {
                binding.subjectListState.setState(ListState.NONE)
            }
            else -> {
                binding.subjectListState.setState(ListState.EMPTY)
            }
        }
    }

    /**
     * Runs in two passes so that subjects removed from the pre-enrolled list lose their mark.
     * First every PREENROLLED status on a projected subject is cleared, then the mark is set again
     * on projected subjects whose token matches a pre-enrolled subject. ENROLLED marks from
     * setEnrollmentStatus are left alone, unless the same token is also pre-enrolled.
     */
    private fun updateEnrollmentStatus() {
        enrollment.subjectsProjected.forEach { subject ->
            when (subject.status) {
                SubjectType.PREENROLLED -> {
                    subject.status = null
                }
                else -> {
                }
            }
        }
        preEnrolled.forEach { subject ->
            enrollment.subjectsProjected.find { it.token == subject.token }?.let { msubject ->
                MooLog.d(TAG, "Changing status to: $msubject")
                msubject.status = SubjectType.PREENROLLED
            }
        }
    }

    private fun deleteObservers() {
        // A successful delete only changes the target tab. The redraw comes from the next cached
        // enrollment delivered to the observer in onCreateView.
        viewModel.observeDeleteStatus().observe(viewLifecycleOwner) {
            MooLog.d(TAG, "Delete OK")
            subjectType = SubjectType.ENROLLED
        }
        // Closes the "removing" dialog opened in onContinue and tells the user the delete failed.
        viewModel.observeDeleteError().observe(viewLifecycleOwner) {
            dialogBlocker?.dismissDialog()
            showAlertPopup(getString("deleteEnrolledSubjectError"))
        }
        viewModel.observeDeleteRefresh().observe(viewLifecycleOwner) {
        }
        viewModel.observeDeleteRetry().observe(viewLifecycleOwner) {
        }
    }

    private fun enrollObservers() {
        // An enroll response with PARTIAL status shows its message only when the message is
        // non-null and not blank. Any other status is ignored here.
        viewModel.observeEnrollResponse().observe(viewLifecycleOwner) { enroll ->
            when (enroll.status) {
                EnrollmentStatus.PARTIAL -> {
                    enroll.statusMessage?.let {
                        if (it.isNotBlank()) {
                            showAlertPopup(it)
                        }
                    }
                }
                else -> {
                }
            }
        }
        // After a successful enroll, the next cached enrollment opens the enrolled tab. The
        // submitted subjects are also cleared from the shared pre-enrolled list.
        viewModel.observeEnrollStatus().observe(viewLifecycleOwner) {
            MooLog.d(TAG, "Enroll OK")
            subjectType = SubjectType.ENROLLED
            viewModel.removePreEnrolledSubjects()
        }
        // Closes the "enrolling" dialog from the submit block and shows a generic enroll error.
        viewModel.observeEnrollError().observe(viewLifecycleOwner) {
            dialogBlocker?.dismissDialog()
            showAlertPopup(getString("enrollError"))
        }
        viewModel.observeEnrollRefresh().observe(viewLifecycleOwner) {
        }
        viewModel.observeEnrollRetry().observe(viewLifecycleOwner) {
        }
    }

    /**
     * Every style is optional, and a missing key leaves that view as the layout defines it. Three
     * of the keys contribute only their background color.
     */
    private fun applyTheme() {
        theme.getStyle("subtitle")?.let {
            binding.subtitle.setStyle(it)
        }
        theme.getStyle("scheduleButton")?.let { it ->
            (it.backgroundColor)?.let {
                binding.scheduleBackground.setBackgroundColor(it)
            }
        }
        theme.getStyle("subjectSearchButton")?.let { it ->
            it.backgroundColor?.let {
                binding.searchBackground.setBackgroundColor(it)
            }
        }
        theme.getStyle("subjectButton")?.let { it ->
            it.backgroundColor?.let {
                binding.enrollmentButtons.buttonContainer.setBackgroundColor(it)
            }
        }
        theme.getStyle("subjectProjectedButton")?.let {
            binding.enrollmentButtons.projectedValue.setStyle(it)
        }
        theme.getStyle("subjectPreenrolledButton")?.let {
            binding.enrollmentButtons.preenrolledValue.setStyle(it)
        }
        theme.getStyle("subjectEnrolledButton")?.let {
            binding.enrollmentButtons.enrolledValue.setStyle(it)
        }
        theme.getStyle("requestButton")?.let {
            binding.enrollmentButtons.requestsValue.setStyle(it)
        }
        theme.getStyle("subjectProjectedButtonLabel")?.let {
            binding.enrollmentButtons.projectedLabel.setStyle(it)
        }
        theme.getStyle("subjectPreenrolledButtonLabel")?.let {
            binding.enrollmentButtons.preenrolledLabel.setStyle(it)
        }
        theme.getStyle("subjectEnrolledButtonLabel")?.let {
            binding.enrollmentButtons.enrolledLabel.setStyle(it)
        }
        theme.getStyle("requestButtonLabel")?.let {
            binding.enrollmentButtons.requestsLabel.setStyle(it)
        }
        // One separator style is applied to all three separators between the tab cards.
        theme.getStyle("separator")?.let {
            binding.enrollmentButtons.projectedSeparator.setStyle(it)
            binding.enrollmentButtons.preEnrollmentSeparator.setStyle(it)
            binding.enrollmentButtons.enrollmentSeparator.setStyle(it)
        }
        theme.getStyle("subjectButtonBar")?.let {
            selectedTabStyle = it
        }
        theme.getStyle("creditsRegisteredLabel")?.let {
            binding.creditsLabel.setStyle(it)
        }
        theme.getStyle("submitButton")?.let {
            binding.submitButton.setStyle(it)
        }
    }

    /**
     * Mutates the given enrollment in place and returns the same object. A projected subject is
     * marked ENROLLED when any enrolled subject has the same token. Marks are only ever added
     * here, never cleared.
     */
    private fun setEnrollmentStatus(enrollment: Enrollment): Enrollment {
        enrollment.subjectsProjected.forEach { projected ->
            if (enrollment.subjectsEnrolled.any { it.token == projected.token }) {
                projected.status = SubjectType.ENROLLED
            }
        }
        return enrollment
    }

    /**
     * Adds up section credits from enrolled and pre-enrolled subjects alike. For example, one
     * enrolled subject with sections worth 3 and 4 plus one pre-enrolled section worth 2 gives 9.
     */
    private fun creditsRegistered(): Int {
        var totalCredits = 0
        enrollment.subjectsEnrolled.forEach { subject ->
            subject.sections.forEach { section ->
                totalCredits += section.credits
            }
        }
        preEnrolled.forEach { subject ->
            subject.sections.forEach { section ->
                totalCredits += section.credits
            }
        }
        return totalCredits
    }

    /**
     * Refreshes the count, submit block, credits and list after a local pre-enrolled removal. The
     * count is of sections, as in toggleTabs.
     */
    private fun updatePreEnrolled() {
        // Does not go through toggleTabs, so the schedule button and the selected bar stay as they
        // were. Only the pre-enrolled list and the figures that depend on it change.
        preEnrolled = viewModel.getPreEnrolledSubjects()
        binding.enrollmentButtons.preenrolledValue.text =
            preEnrolled.sumOf { it.sections.size }.takeIf { it > 0 }?.toString() ?: "-"
        binding.submitBlock.visibility = if (preEnrolled.size > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.creditsLabel.text =
            "%s: %d".format(getString("totalCreditsRegistered"), creditsRegistered())

        // Clears the PREENROLLED mark from the projected subject that was just removed, before the
        // list is reloaded.
        updateEnrollmentStatus()
        loadPreenrolled()
    }

    /**
     * A tap opens the projected search only for subjects that have no status or are still
     * PROJECTED. Subjects already marked PREENROLLED or ENROLLED ignore the tap, and DETAIL opens
     * their extra information.
     */
    override fun onProjectedItemClick(item: Any, action: ProjectedAdapter.ActionType, type: SubjectType) {
        when (item) {
            is Subject -> {
                when (action) {
                    ProjectedAdapter.ActionType.ITEM -> {
                        when ((item as Subject).status) {
                            SubjectType.PROJECTED, null -> {
                                (templateController as EnrollmentController).loadSearch(
                                    SearchType.PROJECTED,
                                    (item as Subject),
                                    enrollment
                                )
                            }
                            else -> {
                            }
                        }
                    }
                    ProjectedAdapter.ActionType.DETAIL -> {
                        showMoreDetails(item.moreInformation)
                    }
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * The type comes from the tab that supplied the row, not from the item. In the projected case
     * the item is a Subject; in the other two cases it is a Section.
     */
    override fun onItemClick(item: Any, action: EnrollmentAdapter.ActionType, type: SubjectType) {
        when (type) {
            SubjectType.PROJECTED -> {
                when (item) {
                    is Subject -> {
                        when (action) {
                            EnrollmentAdapter.ActionType.ITEM -> {
                                when ((item as Subject).status) {
                                    SubjectType.PROJECTED, null -> {
                                        (templateController as EnrollmentController).loadSearch(
                                            SearchType.PROJECTED,
                                            (item as Subject),
                                            enrollment
                                        )
                                    }
                                    else -> {
                                    }
                                }
                            }
                            EnrollmentAdapter.ActionType.DETAIL -> {
                                showMoreDetails(item.moreInformation)
                            }
                            EnrollmentAdapter.ActionType.REMOVE -> {
                                // Do Nothing
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
            SubjectType.PREENROLLED -> {
                when (item) {
                    is Section -> {
                        when (action) {
                            EnrollmentAdapter.ActionType.REMOVE -> {
                                MooLog.d(TAG, "Removing section: ${(item as Section).name}")
                                // Removing one section asks to remove its whole subject.
                                // DELETE_PREENROLLED gets no section, so a confirm drops every
                                // section of that subject. A popup opens for each pre-enrolled
                                // subject that contains the token.
                                preEnrolled.forEach { subject ->
                                    subject.sections.find { it.token == (item as Section).token }?.let {
                                        MooLog.d(TAG, "Removed Subject: $subject; Section: ${it.name}")
                                        showPopup(
                                            EnrollPopup.PopupConfiguration(
                                                getString("deletePreenrolledSubject"),
                                                getString("delete"),
                                                "deleteButton"
                                            ),
                                            EnrollPopup.PopupAction.DELETE_PREENROLLED,
                                            subject
                                        )
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
            SubjectType.ENROLLED -> {
                when (item) {
                    is Section -> {
                        when (action) {
                            EnrollmentAdapter.ActionType.REMOVE -> {
                                MooLog.d(TAG, "Removing section: ${(item as Section).name}")
                                // Here the section is passed with the subject, so a confirm
                                // deletes only that section through the view model.
                                enrollment.subjectsEnrolled.forEach { subject ->
                                    subject.sections.find { it.token == (item as Section).token }?.let {
                                        MooLog.d(TAG, "Removed Enrolled Subject: $subject; Section: ${it.name}")
                                        showPopup(
                                            EnrollPopup.PopupConfiguration(
                                                getString("deleteEnrolledSubject"),
                                                getString("delete"),
                                                "deleteButton"
                                            ),
                                            EnrollPopup.PopupAction.DELETE_ENROLLED,
                                            subject,
                                            (item as Section)
                                        )
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * A pre-enrolled removal is local and redraws at once. An enrolled removal needs a non-null
     * section; it opens a blocking dialog and waits for the delete observers.
     */
    override fun onContinue(action: EnrollPopup.PopupAction, subject: Subject, section: Section?) {
        when (action) {
            EnrollPopup.PopupAction.DELETE_PREENROLLED -> {
                viewModel.removePreEnrolled(subject)
                updatePreEnrolled()
            }
            EnrollPopup.PopupAction.DELETE_ENROLLED -> {
                section?.let {
                    dialogBlocker = MooProgressDialog(requireContext()).apply {
                        show(getString("removing"))
                    }
                    viewModel.deleteSection(it)
                }
            }
            else -> Unit
        }
    }

    private fun showPopup(
        configuration: EnrollPopup.PopupConfiguration,
        action: EnrollPopup.PopupAction,
        subject: Subject,
        section: Section? = null
    ) {
        // Shown on the child fragment manager, so the popup belongs to this fragment and reports
        // back through onContinue.
        EnrollPopup.newInstance(viewResources,
            configuration,
            action,
            subject,
            section
        ).show(childFragmentManager, "asdf")
    }

    private fun showAlertPopup(title: String) {
        AlertPopupFragment.Builder(
            title, viewResources
        ).setContinueButton(getString("ok"), "popupDefaultBtn", true)
            .build().show(childFragmentManager, "alert")
    }

    /**
     * The list is copied into an ArrayList so it can go into the Bundle as a Serializable. The
     * dialog uses the activity's fragment manager, so nothing is shown if the fragment has no
     * activity.
     */
    private fun showMoreDetails(list: List<MoreInfo>) {
        val fragmentManager = activity?.supportFragmentManager
        val dialog = MoreDetailDialogFragment(this)
        val bundle = Bundle()
        bundle.putString("title", this.getString("moreDetailTitle"))
        val more = mutableListOf<MoreInfo>()
        more.addAll(list)
        bundle.putSerializable("map", ArrayList<MoreInfo>(more))
        dialog.arguments = bundle
        fragmentManager?.let { manager ->
            dialog.show(manager, "moreDetails")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so that the destroyed view tree is no longer referenced. Any later
        // access to binding throws.
        _binding = null
    }
}
