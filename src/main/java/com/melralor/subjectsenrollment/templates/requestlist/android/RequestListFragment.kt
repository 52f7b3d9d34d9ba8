/*
 * Shows a two-page request list in a ViewPager filled by CategoryPagerAdapter, with the inbox at
 * page 0 and sent requests at page 1. Two tab labels switch pages, and highlighters mark the
 * current page. onCreateView inflates the binding, locks portrait orientation, reads the
 * "loadSent" argument and applies theme styles and strings. onViewCreated then builds the adapter,
 * wires the page and tab listeners and opens the sent page if asked. setRequestData stores the
 * data that item clicks pass to the template controller and shows or hides the more-info button.
 */
package com.melralor.subjectsenrollment.templates.requestlist.android

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.viewpager.widget.ViewPager

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentRequestFragmentBinding
import com.melralor.subjectsenrollment.module.data.RequestData
import com.melralor.subjectsenrollment.module.data.RequestItem
import com.melralor.subjectsenrollment.templates.RequestInboxListContract
import com.melralor.subjectsenrollment.templates.RequestListUiToTemplateContract

/**
 * Passed as this to CategoryPagerAdapter, and its onRequestItemClick forwards a clicked item to
 * the template controller.
 */
class RequestListFragment() : MooFragment(), RequestInboxListContract {
    private var _binding: SubjectsenrollmentRequestFragmentBinding? = null
    private lateinit var adapterViewPager: CategoryPagerAdapter
    /**
     * Set from the arguments in onCreateView, acted on in onViewCreated, then cleared so the jump
     * to the sent page happens once per created view.
     */
    private var loadSentFragment: Boolean = false
    /**
     * Valid only between onCreateView and onDestroyView; any view access outside that window
     * throws NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Must be set through setRequestData before any item click, or onRequestItemClick throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var requestDataObj: RequestData
    private var urlStr: String = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = SubjectsenrollmentRequestFragmentBinding.inflate(inflater, container, false)
        val root = binding.root
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Throws if the fragment was created without an arguments bundle; a bundle lacking the key
        // leaves the flag false.
        if (arguments!!.containsKey("loadSent")) {
            loadSentFragment = arguments?.getBoolean("loadSent") ?: false
        }
        applyTheme()

        binding.inboxTab.text = getString("inbox")
        binding.sentTab.text = getString("sent")

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.isFocusableInTouchMode = true
        view.requestFocus()

        // Uses the child fragment manager so the pages belong to this fragment.
        adapterViewPager = CategoryPagerAdapter(childFragmentManager, viewResources, this)

        binding.categoryViewpager.adapter = adapterViewPager

        binding.categoryViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                MooLog.d("MooFragment", "PageSelected: $position")
                // Keeps the highlighters in step when the user swipes between pages.
                tabPageSelection(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                MooLog.d("MooFragment", "PageScrollStateChanged: $state")
            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
                MooLog.d("MooFragment", "PageScrollStateChanged: $position")
            }
        })

        // Load Sent Fragment if requested
        if (loadSentFragment) {
            // Runs after the page listener is registered, so this change of page also reaches
            // tabPageSelection.
            binding.categoryViewpager.currentItem = 1
            loadSentFragment = false
        }

        binding.inboxTab.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        binding.categoryViewpager.currentItem = 0
                    }
                }
        )

        binding.sentTab.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        binding.categoryViewpager.currentItem = 1
                    }
                }
        )
    }

    override fun onResume() {
        super.onResume()

        // Runs before the highlight refresh below on every resume.
        setLastUpdate(null)

        // Reapplies the highlight for whichever page is showing, for example after the fragment
        // returns to the foreground.
        tabPageSelection(binding.categoryViewpager.currentItem)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Only positions 0 and 1 change anything; INVISIBLE rather than GONE keeps each highlighter's
     * layout space so the tabs do not shift.
     */
    fun tabPageSelection(position: Int) {
        when (position) {
            0 -> {
                binding.inboxHighlighter.visibility = View.VISIBLE
                binding.sentHighlighter.visibility = View.INVISIBLE
            }
            1 -> {
                binding.inboxHighlighter.visibility = View.INVISIBLE
                binding.sentHighlighter.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each style is optional: a missing style leaves that view with its layout defaults. Needs the
     * binding, so it runs only from onCreateView after inflation.
     */
    private fun applyTheme() {
        var style = theme.getStyle("tabSeparator")
        style?.also { binding.tabSeparator.setStyle(it) }

        style = theme.getStyle("tabSelected")
        style?.also {
            binding.inboxHighlighter.setStyle(it)
            binding.sentHighlighter.setStyle(it)
        }

        style = theme.getStyle("tabTitle")
        style?.also {
            binding.inboxTab.setStyle(it)
            binding.sentTab.setStyle(it)
        }

        style = theme.getStyle("bg")
        style?.also {
            it.backgroundColor?.also { color -> binding.constraintLayout.setBackgroundColor(color.toInt()) }
        }

        style = theme.getStyle("requestHeader")
        style?.also { binding.headerLayout.requestHeader.setStyle(it) }

        style = theme.getStyle("requestLabel")
        style?.also { binding.headerLayout.requestLabel.setStyle(it) }

        binding.headerLayout.moreinfoURL.setImage(getImage("infoicon"))

        binding.headerLayout.requestHeader.text = getString("requestHeader")
        binding.headerLayout.requestLabel.text = getString("requestHeaderLabel")
    }

    private fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
    }

    override fun onRequestItemClick(requestItem: RequestItem) {
        // Throws ClassCastException if the current template controller does not implement
        // RequestListUiToTemplateContract.
        val controller = templateController as RequestListUiToTemplateContract
        controller.loadRequestDetail(requestItem, requestDataObj)
    }

    fun setRequestData(requestData: RequestData) {
        this.requestDataObj = requestData
        // A null or empty URL hides the info button. The click listener below is attached in both
        // cases.
        if (requestData.infoUrl.isNullOrEmpty()) {
            binding.headerLayout.moreinfoURL.visibility = View.GONE
        } else {
            binding.headerLayout.moreinfoURL.visibility = View.VISIBLE
        }
        binding.headerLayout.moreinfoURL.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Reads the URL when the button is clicked, from the data stored by the
                        // latest setRequestData call.
                        urlStr = requestDataObj.infoUrl!!
                        if (urlStr.isNotEmpty()) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlStr))
                            // Required because the activity is started from the application
                            // context rather than from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                            // A null result means no installed app can open the URL, so the click
                            // does nothing instead of throwing ActivityNotFoundException.
                            if (AndroidApplication.applicationContext()
                                            .packageManager
                                            .resolveActivity(intent, 0) !=
                                            null
                            ) {
                                AndroidApplication.applicationContext().startActivity(intent)
                            }
                        }
                    }
                }
        )
    }
}
