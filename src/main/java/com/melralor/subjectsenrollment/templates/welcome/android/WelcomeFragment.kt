/*
 * Renders the subject-enrollment welcome screen from the enrollment data of a view model shared
 * across the activity. onCreateView inflates the binding, locks portrait orientation, applies
 * theme styles and localized labels and icons, and wires pull-to-refresh to a forced fetch.
 * onViewCreated registers three observers tied to the view lifecycle, shows the fetching state and
 * asks for the enrollment without forcing it. The enrollment observer fills the title, dates,
 * holds alert, description, banner, schedule button and action cards, and their clicks go to the
 * WelcomeController reached through templateController. The binding exists only from onCreateView
 * to onDestroyView, and any binding access outside that window throws.
 */
package com.melralor.subjectsenrollment.templates.welcome.android

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.graphics.drawable.GradientDrawable

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.GenericStatesLayout
import com.melralor.core.utils.MooDate
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentWelcomeFragmentBinding
import com.melralor.subjectsenrollment.module.android.SubjectsEnrollmentViewModel
import com.melralor.subjectsenrollment.module.data.ActionsStatus
import com.melralor.subjectsenrollment.module.data.SubjectType
import com.melralor.subjectsenrollment.templates.welcome.WelcomeController

import java.sql.Timestamp

class WelcomeFragment : MooFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter's !! throws while this
     * is null.
     */
    private var _binding: SubjectsenrollmentWelcomeFragmentBinding? = null

    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so other fragments of the same activity get the same instance; lazy,
     * so requireActivity runs only on first access, which must come after the fragment is
     * attached.
     */
    internal val viewModel: SubjectsEnrollmentViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(
            SubjectsEnrollmentViewModel::class.java
        )
    }

    /**
     * Holds the latest non-null timestamp from the last-update observer and stays null until one
     * arrives.
     */
    private var enrollmentLastUpdate: Timestamp? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SubjectsenrollmentWelcomeFragmentBinding.inflate(inflater, container, false)
        val root = binding.root
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Must run after the inflate above, because applyTheme styles views through the binding.
        applyTheme()

        binding.stateLayout.setViewResources(viewResources)
        binding.dateFrom.text = getString("from")
        binding.dateTo.text = getString("to")
        binding.scheduleLabel.text = getString("schedule")
        binding.scheduleIcon.setImage(getImage("scheduleIcon"))
        binding.enrollmentButtons.projectedLabel.text = getString("projected")
        binding.enrollmentButtons.projectedIcon.setImage(getImage("projectedIcon"))
        binding.enrollmentButtons.preenrolledLabel.text = getString("preenrolled")
        binding.enrollmentButtons.preenrollmentIcon.setImage(getImage("preenrolledIcon"))
        binding.enrollmentButtons.enrolledLabel.text = getString("enrolled")
        binding.enrollmentButtons.enrolledIcon.setImage(getImage("enrolledIcon"))
        binding.enrollmentButtons.requestsLabel.text = getString("requests")
        binding.enrollmentButtons.requestsIcon.setImage(getImage("requestsIcon"))

        binding.stateLayout.setSwipeRefreshLayout(binding.swipeRefreshLayout)
        // A refresh passes true to getEnrollment, where the first load passes false, and shows the
        // fetching state until the enrollment or error observer replaces it.
        binding.swipeRefreshLayout.setOnRefreshListener {
            binding.stateLayout.setState(GenericStatesLayout.State.FETCHING)
            viewModel.getEnrollment(true)
        }

        MooLog.d(TAG, "onCreateView")

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Declared as Observer<Any> and cast, so a non-Timestamp value throws a
        // ClassCastException; a null value is skipped and the previous timestamp is kept.
        viewModel.observeEnrollmentLastUpdate().observe(viewLifecycleOwner, Observer<Any> {
            if (it == null) return@Observer
            enrollmentLastUpdate = it as Timestamp
        })

        // Every emission switches to the error state, carrying the exception for the state layout.
        viewModel.observeEnrollmentError().observe(viewLifecycleOwner, Observer { e ->
            binding.stateLayout.setState(GenericStatesLayout.State.ERROR, exception = e)
        })

        viewModel.observeEnrollment().observe(viewLifecycleOwner, Observer { enrollment ->
            if (enrollment == null) return@Observer
            // Clears the fetching or error state before the content is filled.
            binding.stateLayout.setState(GenericStatesLayout.State.NONE)
            binding.title.text = enrollment.welcomeTitle
            binding.subtitle.text = enrollment.welcomeSubtitle

            // Parse failures are swallowed and leave the date null; if either date is missing or
            // cannot be parsed, the whole date block is hidden.
            var startDate: MooDate? = null
            try {
                startDate = enrollment.startDate?.let { MooDate(it) }
            } catch (e: Exception) {
            }
            var endDate: MooDate? = null
            try {
                endDate = enrollment.endDate?.let { MooDate(it) }
            } catch (e: Exception) {
            }
            if (startDate != null && endDate != null) {
                binding.dateBlock.visibility = View.VISIBLE
                // Each date is formatted as two-digit day, month and year plus 24-hour time,
                // followed by the localized hours suffix.
                binding.dateStart.text =
                    "%s %s".format(startDate.getCustomFormat("dd/MM/yy HH:mm"), getString("hrsLocalizationString"))
                binding.dateEnd.text =
                    "%s %s".format(endDate.getCustomFormat("dd/MM/yy HH:mm"), getString("hrsLocalizationString"))
            } else {
                binding.dateBlock.visibility = View.GONE
            }

            // The list is captured in a local val, so a click passes the holds of this emission.
            if (enrollment.holds.isNotEmpty()) {
                val holds = enrollment.holds
                binding.alert.visibility = View.VISIBLE
                binding.alert.text = getString("pendingWithholdings")
                binding.alert.setOnClickListener {
                    (templateController as WelcomeController).loadHolds(holds)
                }
            } else {
                binding.alert.visibility = View.GONE
            }

            enrollment.description?.let {
                binding.description.setHtml(it)
            }
            enrollment.imageUrl?.let { binding.banner.fromUrl(it) }
            // The schedule button needs scheduling enabled, a configuration, and at least one
            // pre-enrolled or enrolled subject; for example, zero pre-enrolled and two enrolled
            // subjects still show it.
            val noPreenrolledSubjects = viewModel.getPreEnrolledSubjects().isNullOrEmpty()
            val noSubjectsEnrolled = enrollment.subjectsEnrolled.isNullOrEmpty()
            if (enrollment.scheduleEnabled) {
                if (enrollment.scheduleConfiguration != null
                    && (!noPreenrolledSubjects || !noSubjectsEnrolled)
                ) {
                    binding.scheduleButton.visibility = View.VISIBLE
                    binding.scheduleButton.setOnClickListener {
                        (templateController as WelcomeController).loadSchedule()
                    }
                } else {
                    binding.scheduleButton.visibility = View.GONE
                }
            } else {
                binding.scheduleButton.visibility = View.GONE
            }
            // DISABLED only shows the block without setting values or listeners, so the text and
            // listeners left by an earlier ENABLED emission stay in place.
            when (enrollment.actionsButtonsStatus) {
                ActionsStatus.ENABLED -> {
                    binding.actionsBlock.visibility = View.VISIBLE
                    // Projected shows a count of subjects, while pre-enrolled and enrolled below
                    // show section totals summed over their subjects; a zero shows "-". For
                    // example, pre-enrolled subjects with 1 and 3 sections display "4".
                    binding.enrollmentButtons.projectedValue.text =
                        "${enrollment.subjectsProjected.size.let { if (it > 0) it.toString() else "-" }}"
                    var preenrollments = 0
                    viewModel.getPreEnrolledSubjects().forEach { subject ->
                        preenrollments += subject.sections.size
                    }
                    binding.enrollmentButtons.preenrolledValue.text = preenrollments.let { if (it > 0) it.toString() else "-" }
                    var enrollments = 0
                    enrollment.subjectsEnrolled.forEach { subject ->
                        enrollments += subject.sections.size
                    }
                    binding.enrollmentButtons.enrolledValue.text = enrollments.let { if (it > 0) it.toString() else "-" }
                    // Shows "-" for any value that is zero or below.
                    binding.enrollmentButtons.requestsValue.text = "${enrollment.requestsNumber.let { if (it > 0) it.toString() else "-" }}"

                    // Each card casts templateController to WelcomeController when clicked, so a
                    // controller of another type throws at click time.
                    binding.enrollmentButtons.projectedCard.setOnClickListener {
                        (templateController as WelcomeController).loadEnrollment(SubjectType.PROJECTED)
                    }
                    binding.enrollmentButtons.preenrolledCard.setOnClickListener {
                        (templateController as WelcomeController).loadEnrollment(SubjectType.PREENROLLED)
                    }
                    binding.enrollmentButtons.enrolledCard.setOnClickListener {
                        (templateController as WelcomeController).loadEnrollment(SubjectType.ENROLLED)
                    }
                    binding.enrollmentButtons.requestsCard.setOnClickListener {
                        (templateController as WelcomeController).loadRequest(false)
                    }
                }
                ActionsStatus.DISABLED -> binding.actionsBlock.visibility = View.VISIBLE
                ActionsStatus.HIDDEN -> binding.actionsBlock.visibility = View.GONE

            }

        })

        // The observers registered above replace this state with NONE or ERROR once the view model
        // responds.
        binding.stateLayout.setState(GenericStatesLayout.State.FETCHING)
        viewModel.getEnrollment(false)
        MooLog.d(TAG, "onViewCreated")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, including when returning from the screens the
        // cards open.
        removeSubtitleHeaderMenu()
    }

    /**
     * Each style key is optional, and a missing key leaves that view's default look. Reads the
     * binding, so it can only be called while the view exists.
     */
    fun applyTheme() {
        theme.getStyle("title")?.run { binding.title.setStyle(this) }
        theme.getStyle("subtitle")?.run { binding.subtitle.setStyle(this) }
        theme.getStyle("dateLabel")?.run {
            binding.dateFrom.setStyle(this)
            binding.dateTo.setStyle(this)
        }
        theme.getStyle("dateValue")?.run {
            binding.dateStart.setStyle(this)
            binding.dateEnd.setStyle(this)
        }

        //Se aplica backgroundColor al botón de Ver Horario si está configurado
        theme.getStyle("scheduleButton")?.run {
            binding.scheduleLabel.setStyle(this)
            // The button background is replaced only when the style carries a background color: a
            // rectangle of that color with a 30-pixel corner radius.
            backgroundColor?.let { backgroundColor ->
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.setColor(backgroundColor)
                drawable.cornerRadius = 30f
                binding.scheduleButton.background = drawable
            }

        }
        theme.getStyle("subjectProjectedButton")?.run { binding.enrollmentButtons.projectedValue.setStyle(this) }
        theme.getStyle("subjectPreenrolledButton")?.run { binding.enrollmentButtons.preenrolledValue.setStyle(this) }
        theme.getStyle("subjectEnrolledButton")?.run { binding.enrollmentButtons.enrolledValue.setStyle(this) }
        theme.getStyle("requestButton")?.run { binding.enrollmentButtons.requestsValue.setStyle(this) }

        theme.getStyle("subjectProjectedButtonLabel")?.run { binding.enrollmentButtons.projectedLabel.setStyle(this) }
        theme.getStyle("subjectPreenrolledButtonLabel")?.run { binding.enrollmentButtons.preenrolledLabel.setStyle(this) }
        theme.getStyle("subjectEnrolledButtonLabel")?.run { binding.enrollmentButtons.enrolledLabel.setStyle(this) }
        theme.getStyle("requestButtonLabel")?.run { binding.enrollmentButtons.requestsLabel.setStyle(this) }

        // One separator style is shared by all three separators.
        theme.getStyle("separator")?.run {
            binding.enrollmentButtons.projectedSeparator.setStyle(this)
            binding.enrollmentButtons.preEnrollmentSeparator.setStyle(this)
            binding.enrollmentButtons.enrollmentSeparator.setStyle(this)
        }
        theme.getStyle("description")?.run { binding.description.setStyle(this) }
        theme.getStyle("alert")?.run { binding.alert.setStyle(this) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold destroyed views; the observers
        // above were bound to viewLifecycleOwner and end with the view.
        _binding = null
    }

    companion object {
        const val TAG = "WelcomeFragment"
    }
}
