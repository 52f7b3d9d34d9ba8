/*
 * Shows a survey's result screen and lets the user download a file from it. It reads the Survey
 * from the fragment arguments, inflates the view binding, applies theme styles and localized
 * strings, and then observes three streams from an activity-scoped SurveyViewModel: the result,
 * errors and the last-update time. Pull-to-refresh asks for the result again. Downloads go through
 * the system DownloadManager. On API 23 and above, write-storage permission is requested first,
 * and the pending URL is kept until the permission answer arrives. The binding is usable only
 * between onCreateView and onDestroyView.
 */
package com.melralor.survey.templates.result.android

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.GenericStatesLayout
import com.melralor.core.utils.showAsToast
import com.melralor.core.utils.toUri
import com.melralor.survey.databinding.SurveyResultFragmentBinding
import com.melralor.survey.module.android.SurveyViewModel
import com.melralor.survey.module.data.Result
import com.melralor.survey.module.data.Survey
import com.melralor.survey.templates.result.ResultController

import java.sql.Timestamp

class ResultFragment : MooFragment() {
    /**
     * Taken from the hosting activity, so fragments of that activity share one instance;
     * activity!! throws if this is first read while the fragment is detached.
     */
    private val surveyViewModel: SurveyViewModel by lazy {
        ViewModelProviders.of(activity!!).get(SurveyViewModel::class.java)
    }
    private var _binding: SurveyResultFragmentBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, since
     * _binding is null then.
     */
    internal val binding get() = _binding!!
    /**
     * Resolved once, on first access, from the "survey" argument. A missing value, or one that is
     * not a Survey, throws MooException at that point, e.g. in onViewCreated when survey.id is
     * read.
     */
    internal val survey: Survey by lazy {
        arguments?.getSerializable("survey") as? Survey
                ?: throw MooException("'survey' object not present in bundle.")
    }
    /**
     * Lives on the fragment, not the view, so onResume can redraw the last known update time after
     * the view is recreated.
     */
    private var lastUpdateEvent: Timestamp? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SurveyResultFragmentBinding.inflate(inflater, container, false)
        val root: View = binding.root
        // Both calls write to binding views, so they must run after inflate has set _binding.
        applyTheme()
        initializeStrings()

        binding.statesLayout.setSwipeRefreshLayout(binding.refreshLayout)
        binding.refreshLayout.setOnRefreshListener {
            binding.statesLayout.setState(GenericStatesLayout.State.REFRESHING)
            // Refresh passes true, while the first load in onViewCreated passes false.
            surveyViewModel.getResult(survey.id, true)
        }
        binding.submitButton.setOnClickListener {
            (templateController as ResultController).goToSubjectList()
        }

        // FETCHING is the starting state; the observers set up in onViewCreated move it on.
        binding.statesLayout.setState(GenericStatesLayout.State.FETCHING)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.statesLayout.setViewResources(viewResources)
        val data: LiveData<Pair<String, Result>?> = surveyViewModel.surveyResult()
        data.observe(viewLifecycleOwner, SurveyResultObserver(this))
        // Every emission switches the layout to ERROR, even a null exception.
        surveyViewModel.surveyResultError().observe(viewLifecycleOwner, object : Observer<Exception?> {
            override fun onChanged(e: Exception?) {
                binding.statesLayout.setState(
                    GenericStatesLayout.State.ERROR,
                    exception = e
                )
            }
        })
        surveyViewModel.surveyResultLastUpdate().observe(viewLifecycleOwner, object : Observer<Timestamp?> {
            override fun onChanged(timestamp: Timestamp?) {
                // Stored so that onResume can apply the same value again later.
                lastUpdateEvent = timestamp
                this@ResultFragment.setLastUpdate(lastUpdateEvent)
            }
        })
        // Runs after all three observers are registered, so they are in place when the fetched
        // result and any error or update time are posted.
        surveyViewModel.getResult(survey.id, false)
    }

    private fun initializeStrings() {
        binding.certificateLabel.text = getString("certificate")
        binding.certificateDownload.text = getString("downloadCertificate")
        binding.certificateValidityLabel.text = getString("validityDate")
        binding.submitButton.text = getString("goToSurveyList")
    }

    fun applyTheme() {
        theme.getStyle("title")?.let { binding.headerText.setStyle(it) }
        theme.getStyle("description")?.let { binding.descriptionText.setStyle(it) }
        theme.getStyle("footerButton")?.let { binding.submitButton.setStyle(it) }

        theme.getStyle("qrcode")?.let { binding.certificateId.setStyle(it) }
        theme.getStyle("certificate")?.let { binding.certificateLabel.setStyle(it) }
        theme.getStyle("downloadCertificate")?.let { binding.certificateDownload.setStyle(it) }
        theme.getStyle("validityLabel")?.let { binding.certificateValidityLabel.setStyle(it) }
        theme.getStyle("validityDate")?.let { binding.certificateValidityTime.setStyle(it) }
    }

    override fun onResume() {
        super.onResume()
        // Passes null if no timestamp has arrived yet.
        setLastUpdate(lastUpdateEvent)
    }

    override fun onBackPressed(): Boolean {
        (templateController as ResultController).goToDetail(survey.id)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone; the fragment itself may outlive its
        // view.
        _binding = null
    }

    private var downloadUrl: String? = null

    /**
     * Below API 23 no runtime check is made and the download starts at once. Without the grant,
     * the URL is parked in downloadUrl and the download resumes in onRequestPermissionsResult.
     */
    internal fun requestAndDownload(urlString: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                downloadFile(urlString)
            } else {
                requestPermissions(
                    arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE
                )
                // Only one URL is held, so a second call before the answer replaces the first.
                downloadUrl = urlString
            }
        } else {
            downloadFile(urlString)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE -> {
                // Downloads only when the first result is a grant. The URL is cleared in both
                // cases, so a denied request leaves nothing pending.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadUrl?.let { downloadFile(it) }
                }
                downloadUrl = null
            }
        }
    }

    private fun downloadFile(urlString: String) {
        val uri = urlString.toUri()
        // When toUri gives null, no request is queued; the error is logged and a failure toast is
        // shown instead.
        if (uri != null) {
            // The last path segment is used both as the description and as the file name under
            // public Downloads, e.g. ".../files/cert.pdf" is saved as cert.pdf.
            val request = DownloadManager.Request(uri)
                .setDescription(uri.lastPathSegment)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    uri.lastPathSegment
                )
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
            val downloadManager =
                requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.enqueue(request)
            showAsToast(getString("downloadStarted"), duration = Toast.LENGTH_LONG)
        } else {
            MooLog.e(TAG, "Invalid url '$urlString'")
            showAsToast(getString("downloadFailed"), duration = Toast.LENGTH_LONG)
        }
    }

    companion object {
        const val TAG = "SurveyResultFragment"
        /**
         * Matched in onRequestPermissionsResult to recognise the answer to this fragment's storage
         * request.
         */
        private const val PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE: Int = 3001
    }
}
