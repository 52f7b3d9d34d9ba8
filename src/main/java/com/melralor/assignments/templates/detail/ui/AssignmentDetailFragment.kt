/*
 * Shows one assignment's details, and lets the user add it to the calendar and open or download
 * its attachments. onCreateView reads the serialized "assignmentData" argument and binds every
 * view through initView. onViewCreated then fills them, but only when that argument was read. An
 * attachment click is routed by its urlMode to an in-app web view, an external browser, or a
 * download that may first wait for the storage permission. The clicked URL and file name are kept
 * in fields so the download can run later. A download-complete receiver is registered in onStart
 * and unregistered in onStop.
 */
package com.melralor.assignments.templates.detail.ui

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.assignments.R
import com.melralor.assignments.module.data.AssignmentList
import com.melralor.assignments.module.data.Attachments
import com.melralor.assignments.module.ui.AssignmentViewModel
import com.melralor.assignments.templates.OnAttachmentClick
import com.melralor.assignments.templates.detail.AssignmentsDetailTemplateController
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.GenericStatesLayout
import com.melralor.core.ui.components.download.DownloadFile
import com.melralor.core.ui.components.download.DownloadManagerCommunication
import com.melralor.core.ui.components.download.DownloadManagerReceiver
import com.melralor.core.utils.capitalizeWords
import com.melralor.core.utils.getDate
import com.melralor.core.utils.getFormattedDate

import java.util.Calendar

/**
 * Acts as the attachment adapter's click callback (OnAttachmentClick) and as the download
 * receiver's completion callback (DownloadManagerCommunication).
 */
class AssignmentDetailFragment : MooFragment(), OnAttachmentClick, DownloadManagerCommunication {

    /**
     * Obtained from the activity's scope, so every fragment that asks the same activity for it
     * gets this instance.
     */
    private lateinit var assignmentViewModel: AssignmentViewModel
    private lateinit var attachmentAdapter: AttachmentAdapter
    private lateinit var submissionStatus: MooShape
    /**
     * Set in onCreateView before initView runs, because the attachment layout manager, the
     * permission check and the downloads all read it.
     */
    private lateinit var mContext: Context

    /**
     * Attachment name plus its extension, set on each attachment click; it stays null until the
     * first click.
     */
    private var fileName: String? = null
    private var isAttachmentClick: Boolean = false
    /**
     * URL of the last clicked attachment. It is a field because downloadFile may run later, from
     * onRequestPermissionsResult, after the permission dialog closes.
     */
    private var attachmentUrl: String = ""
    /**
     * Cleared and refilled from the assignment's attachments on each setDisplayValue call.
     */
    private val attachmentList: MutableList<Attachments> = mutableListOf()

    private lateinit var nestedscrollview: androidx.core.widget.NestedScrollView
    private lateinit var titleText: MooText
    private lateinit var submissionText: MooText
    private lateinit var descriptionText: MooText
    private lateinit var publishDateTime: MooText
    private lateinit var options: MooImage

    private lateinit var descriptionCardView: CardView
    private lateinit var descriptionConstraint: ConstraintLayout
    private lateinit var startDateText: MooText
    private lateinit var startDateValue: MooText
    private lateinit var endDateText: MooText
    private lateinit var endDateValue: MooText
    private lateinit var timeRemainingGroup: Group
    private lateinit var timeRemainingText: MooText
    private lateinit var timeRemainingValue: MooText

    private lateinit var lastModifyGroup: Group
    private lateinit var lastModifyText: MooText
    private lateinit var lastModifyValue: MooText

    private lateinit var gradingStatusGroup: Group
    private lateinit var gradingStatusText: MooText
    private lateinit var gradingStatusValue: MooText

    private lateinit var assignmentTypeText: MooText
    private lateinit var assignmentTypeValue: MooText

    private lateinit var publishedByGroup: Group
    private lateinit var publishedByText: MooText
    private lateinit var publishedByValue: MooText

    private lateinit var attachmentGroup: Group
    private lateinit var attachmentTitle: MooText
    private lateinit var attachmentRecyclerView: RecyclerView
    /**
     * A new receiver is built on every onStart, replacing the one from the previous start.
     */
    private var downloadManagerReceiver: DownloadManagerReceiver? = null

    /**
     * Stays null when the argument is missing or cannot be cast; onViewCreated and addToCalendar
     * then do nothing with it.
     */
    private var data: AssignmentList? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_assignment_detail, container, false)
        mContext = requireContext()
        setScreenName("assignment")
        assignmentViewModel = ViewModelProviders.of(requireActivity()).get(AssignmentViewModel::class.java)
        try {
            val assignmentBundle = arguments
            // A value that is not an AssignmentList makes the cast throw; the catch below only
            // logs it, leaving data null.
            if (assignmentBundle != null && assignmentBundle.containsKey("assignmentData")) {
                data = assignmentBundle.getSerializable("assignmentData") as AssignmentList
            }
        } catch (e: Exception) {
            MooLog.d(TAG, "Bundle Data: $e")
        }
        // Runs before returning so all lateinit view fields are assigned by the time onViewCreated
        // uses them.
        initView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts empty and must exist before setDisplayValue, which loads the
        // attachments into it; reading the lateinit field earlier would throw.
        attachmentAdapter = AttachmentAdapter(mutableListOf(), this)
        attachmentRecyclerView.adapter = attachmentAdapter

        // With no data, no values, visibility rules or labels are applied and the states layout
        // keeps its inflated state.
        if (data != null) {
            setDisplayValue(data)
            optionalHandling(data)
            setLocalizeString()
            // Switched to NONE only after the content has been filled in.
            requireView().findViewById<GenericStatesLayout>(R.id.statesLayout).setState(GenericStatesLayout.State.NONE)
        }

        // set image
        val image = getImage("addcalendar")
        // A result of 0 is treated as "no image", leaving the options icon as inflated.
        if (image != 0) {
            options.setImage(image)
        }
    }

    /**
     * Label texts come from the fragment's keyed string lookup with a colon appended; only the
     * start and end date labels are also passed through capitalizeWords.
     */
    private fun setLocalizeString() {
        startDateText.text = "${getString("startDate").capitalizeWords()}:" //Start Date:
        endDateText.text = "${getString("endDate").capitalizeWords()}:" //End Date:
        timeRemainingText.text = "${getString("remainingTime")}:" //Time Remaining:
        lastModifyText.text = "${getString("modifiedDate")}:" //Last Modify:
        gradingStatusText.text = "${getString("gradingStatus")}:" //Grading Status:
        assignmentTypeText.text = "${getString("assignmentType")}:" //Assignment Type:
        publishedByText.text = "${getString("publishedBy")}:" //Published By:
        attachmentTitle.text = getString("attachedFiles")//Attached Files
    }

    /**
     * A row is hidden when its value is null, empty or whitespace only; so is the description, which
     * setHtml shows whether it is HTML or plain text.
     */
    private fun optionalHandling(data: AssignmentList?) {
        data?.let {
            // For example, a gradingStatus of "   " counts as blank, so the grading row is hidden.
            if (it.gradingStatus.isNullOrBlank())
                gradingStatusGroup.visibility = View.GONE
            else
                gradingStatusGroup.visibility = View.VISIBLE


            if (it.modifiedDate.isNullOrBlank())
                lastModifyGroup.visibility = View.GONE
            else
                lastModifyGroup.visibility = View.VISIBLE


            if (it.publishedBy.isNullOrBlank())
                publishedByGroup.visibility = View.GONE
            else
                publishedByGroup.visibility = View.VISIBLE


            if (it.remainingTime.isNullOrBlank())
                timeRemainingGroup.visibility = View.GONE
            else
                timeRemainingGroup.visibility = View.VISIBLE


            // description is checked with isNotBlank directly, without a null check.
            if (it.description.isNotBlank()) {
                descriptionText.visibility = View.VISIBLE
            } else {
                descriptionText.visibility = View.GONE
            }

            // An empty list hides the attachment block just as a null list does.
            if (it.attachments.isNullOrEmpty())
                attachmentGroup.visibility = View.GONE
            else
                attachmentGroup.visibility = View.VISIBLE



        }
    }

    /**
     * Registering here and unregistering in onStop keeps the download receiver active only while
     * the fragment is started.
     */
    override fun onStart() {
        super.onStart()
        registerDownloadManagerReceiver()
    }

    override fun onStop() {
        super.onStop()
        unregisterDownloadManagerReceiver()
    }

    /**
     * Looks up every view by id, so the layout must contain each of these ids. The options icon is
     * wired to addToCalendar here.
     */
    private fun initView(v: View) {
        //Container
        nestedscrollview = v.findViewById(R.id.scrollview)

        //Individual View
        publishDateTime = v.findViewById(R.id.publish_date_time)
        titleText = v.findViewById(R.id.title)
        submissionStatus = v.findViewById(R.id.submissionStatus)
        submissionText = v.findViewById(R.id.submissionText)
        options = v.findViewById(R.id.options)

        descriptionText = v.findViewById(R.id.description_text)

        descriptionCardView = v.findViewById(R.id.descriptionCardView)
        descriptionConstraint = v.findViewById(R.id.descriptionConstraint)
        startDateText = v.findViewById(R.id.startDateText)
        startDateValue = v.findViewById(R.id.startDateValue)
        endDateText = v.findViewById(R.id.endDateText)
        endDateValue = v.findViewById(R.id.endDateValue)
        timeRemainingGroup = v.findViewById(R.id.timeRemainingGroup)
        timeRemainingText = v.findViewById(R.id.timeRemainingText)
        timeRemainingValue = v.findViewById(R.id.timeRemainingValue)

        lastModifyGroup = v.findViewById(R.id.lastModifyGroup)
        lastModifyText = v.findViewById(R.id.lastModifyText)
        lastModifyValue = v.findViewById(R.id.lastModifyValue)

        gradingStatusGroup = v.findViewById(R.id.gradingStatusGroup)
        gradingStatusText = v.findViewById(R.id.gradingStatusText)
        gradingStatusValue = v.findViewById(R.id.gradingStatusValue)

        assignmentTypeText = v.findViewById(R.id.assignmentTypeText)
        assignmentTypeValue = v.findViewById(R.id.assignmentTypeValue)

        publishedByGroup = v.findViewById(R.id.publishedByGroup)
        publishedByText = v.findViewById(R.id.publishedByText)
        publishedByValue = v.findViewById(R.id.publishedByValue)

        options.setOnClickListener {
            addToCalendar()
        }

        attachmentGroup = v.findViewById(R.id.attachment_group)
        attachmentTitle = v.findViewById(R.id.attachment_title)
        attachmentRecyclerView = v.findViewById(R.id.attachment_list)
        // A one-span vertical grid, which lays the attachments out as a single column.
        attachmentRecyclerView.layoutManager = GridLayoutManager(mContext, 1, RecyclerView.VERTICAL, false)

    }

    /**
     * Opens the calendar app's event editor, prefilled with the assignment's title, description
     * and times, rather than inserting the event directly.
     */
    private fun addToCalendar() {
        data?.apply {
            // getDate turns the assignment's start and end strings into Date objects.
            val startDate = getDate(this.startDate)
            val endDate = getDate(this.endDate)


            val intent = Intent(Intent.ACTION_EDIT).apply {
                type = "vnd.android.cursor.item/event"
            }
            // The Calendar instances only turn the parsed Dates into epoch milliseconds for the
            // intent extras.
            val startTime: Calendar = Calendar.getInstance()
            startTime.time = startDate
            val endTime: Calendar = Calendar.getInstance()
            endTime.time = endDate


            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.timeInMillis)
            // The end is moved one hour past endDate: 3,600,000 ms, so an end of 10:00 becomes
            // 11:00. The event is timed, not all-day, and occurs only once.
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.timeInMillis + (60 * 60 * 1000))
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
            // Inside apply, title and description are the assignment's own fields.
            intent.putExtra(CalendarContract.Events.TITLE, title)
            intent.putExtra(CalendarContract.Events.DESCRIPTION, description)
            startActivity(intent)
        }

    }

    /**
     * Copies the assignment into the views and then applies the theme styles; visibility is left
     * to optionalHandling.
     */
    private fun setDisplayValue(assignmentList: AssignmentList?) {
        assignmentList?.let {
            // Only below Marshmallow is the scroll view sent back to the top before new content is
            // set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                nestedscrollview.fullScroll(View.FOCUS_UP)
            }
            attachmentList.clear()
            attachmentList.addAll(it.attachments)

            // notifyDataSetChanged redraws the whole attachment list after loadItems replaces its
            // items.
            attachmentAdapter.loadItems(it.attachments)
            attachmentAdapter.notifyDataSetChanged()

            // The header shows the full weekday, day, short month name, year and 24-hour time; the
            // rows below use a numeric day/month/year.
            publishDateTime.text = getFormattedDate(it.publishedDate, "EEEE, dd MMM yyyy - HH:mm")
            titleText.text = it.title

            // With no submission status, the text is set to null and the badge colour below is
            // skipped.
            val temp = it.submissionStatus
            submissionText.text = temp?.statusTitle

            startDateValue.text = getFormattedDate(it.startDate, "EEEE, dd/MM/yyyy - HH:mm")
            endDateValue.text = getFormattedDate(it.endDate, "EEEE, dd/MM/yyyy - HH:mm")
            timeRemainingValue.text = it.remainingTime
            // A null modifiedDate leaves this value untouched; optionalHandling hides the whole
            // row in that case.
            it.modifiedDate?.apply {
                lastModifyValue.text = getFormattedDate(this, "EEEE, dd/MM/yyyy - HH:mm")
            }

            gradingStatusValue.text = it.gradingStatus
            assignmentTypeValue.text = it.assignmentType
            publishedByValue.text = it.publishedBy
            // setHtml is used whether or not the description contains markup.
            descriptionText.setHtml(it.description)

            // Receives the fragment's data field, not the assignmentList parameter.
            headBlockTheme(data)
        }
    }

    /**
     * Each style is looked up by key and applied only when the theme defines it; a missing key
     * leaves that view as styled by the layout.
     */
    private fun headBlockTheme(data: AssignmentList?) {
        getTheme().getStyle("detailDate")?.let { style ->
            publishDateTime.setStyle(style)
        }
        getTheme().getStyle("title")?.let { style ->
            titleText.setStyle(style)
        }

        if (data?.submissionStatus != null)
            // statusColor is a colour string handed to Color.parseColor, for example "#4CAF50".
            submissionStatus.setBackgroundColor(Color.parseColor(data.submissionStatus!!.statusColor))

        getTheme().getStyle("assignments_detail_submission")?.let { style ->
            submissionText.setStyle(style)
        }

        // The colour is applied to both the card and its inner layout, so the inner layout cannot
        // show a different colour through the card.
        getTheme().getStyle("assignments_detail_brownBox")?.let { style ->
            style.backgroundColor?.let {
                descriptionCardView.setCardBackgroundColor(it)
                descriptionConstraint.setBackgroundColor(it)
            }

            style.backgroundOpacity?.let {
                // Opacity is a percentage: 80 gives an alpha of 0.8 for the whole card, contents
                // included.
                descriptionCardView.alpha = it / 100f
            }
        }

        // The seven key labels share one style.
        getTheme().getStyle("assignments_detail_brownBoxKeyLabel")?.let { style ->
            startDateText.setStyle(style)
            endDateText.setStyle(style)
            timeRemainingText.setStyle(style)
            lastModifyText.setStyle(style)
            gradingStatusText.setStyle(style)
            assignmentTypeText.setStyle(style)
            publishedByText.setStyle(style)
        }

        // The seven value texts share one style, separate from the key labels.
        getTheme().getStyle("assignments_detail_brownBoxValueLabel")?.let { style ->
            startDateValue.setStyle(style)
            endDateValue.setStyle(style)
            timeRemainingValue.setStyle(style)
            lastModifyValue.setStyle(style)
            gradingStatusValue.setStyle(style)
            assignmentTypeValue.setStyle(style)
            publishedByValue.setStyle(style)
        }

        getTheme().getStyle("assignments_detail_descriptionTxt")?.let { style ->
            descriptionText.setStyle(style)
        }

        getTheme().getStyle("assignments_detail_attachmentTitle")?.let { style ->
            attachmentTitle.setStyle(style)
        }

    }

    /**
     * To remove subtitle header menu and leave fullscreen mode
     */
    override fun onResume() {
        // Runs on every resume, so it also applies again when returning from the browser, the
        // calendar or the permission dialog.
        super.onResume()
        removeSubtitleHeaderMenu()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

    }

    companion object {
        /**
         * TAG labels this fragment's log messages.
         */
        const val TAG: String = "AssignmentDetailListFragment"
        /**
         * Matched in onRequestPermissionsResult to recognise this fragment's storage request.
         */
        private const val STORAGE_PERMISSION_REQUEST_CODE = 2002
    }

    /**
     * To view attachment and external link navigation handling
     */
    override fun onClickAttachment(data: Attachments) {
        // URL and name are stored before branching, so a download that waits for permission still
        // knows what to fetch.
        attachmentUrl = data.attachmentUrl
        val extension: String = data.extension.orEmpty()
        // For example, "report" with ".pdf" gives "report.pdf"; a null extension adds nothing.
        fileName = data.fileName + extension
        val state = data.urlMode
        // urlMode is compared with the State constant names; any other value, including null,
        // falls through to the download branch.
        if (state == State.INTERNAL_BROWSER.name) {
            (templateController as AssignmentsDetailTemplateController).showInterWebView(attachmentUrl, data.fileName)

        } else if (state == State.EXTERNAL_BROWSER.name) {
            // The activity is started from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK.
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(attachmentUrl))
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val packageManager: PackageManager = AndroidApplication.applicationContext().packageManager
            // When no installed app can handle the URL, the click does nothing.
            if (packageManager.resolveActivity(browserIntent, 0) != null) {
                AndroidApplication.applicationContext().startActivity(browserIntent)
            }
        } else {
            // The download branch does not look at urlMode again; it relies on the fields set
            // above.
            isAttachmentClick = true
            acceptPermissionWithDownload()
        }
    }

    /**
     * To download file based on callback from adapter
     */
    private fun acceptPermissionWithDownload(): Boolean {
        // Returns true when the download starts right away and false when it waits for the
        // permission answer. Below Marshmallow the permission is granted at install, so no runtime
        // check is made.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                downloadFile()
                isAttachmentClick = false
                true
            } else {
                // Requested through the fragment, so the answer arrives in this fragment's
                // onRequestPermissionsResult, where the download then continues.
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    STORAGE_PERMISSION_REQUEST_CODE
                )
                false
            }
        } else {
            downloadFile()
            true
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // Only the first result is checked. A denial, or an empty result from a cancelled dialog,
        // starts nothing and shows no message.
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadFile()
            isAttachmentClick = false
        }
    }

    private fun downloadFile() {
        // An invalid URL is only logged; the user sees no feedback.
        if (URLUtil.isValidUrl(attachmentUrl)) {
            (DownloadFile(mContext)).apply {
                downloadFile(attachmentUrl, fileName, "Assignments")
                // This toast confirms the request was handed off, not that the file arrived;
                // completion is reported by downloadComplete.
                Toast.makeText(mContext, getString("downloadStarted"), Toast.LENGTH_LONG).show()
            }
        } else {
            MooLog.d("INVALID URL", "TRUE")
        }
    }

    /**
     * To listen Download broadcast
     */

    private fun registerDownloadManagerReceiver() {
        // Listens for the system DownloadManager's completion broadcast while the fragment is
        // started.
        downloadManagerReceiver = DownloadManagerReceiver(this)
        this.activity?.registerReceiver(downloadManagerReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    private fun unregisterDownloadManagerReceiver() {
        // Pairs with the registration in onStart.
        this.activity?.unregisterReceiver(downloadManagerReceiver)
    }

    override fun downloadComplete(intent: Intent?) {
        // Invoked through the receiver; it shows the success toast without inspecting the intent.
        Toast.makeText(context, getString("downloadSuccessful"), Toast.LENGTH_LONG).show()
    }
}
