/*
 * Shows the credential as a horizontal, paged list that fills most of the screen, and watches
 * device tilt to switch to the landscape view. onCreateView reads profileData and isQr from the
 * arguments and finds the views. onViewCreated then builds the orientation listener, adapter,
 * sizes and page controller, so profileData must be in the arguments before the view is created.
 * The listener is enabled in onViewCreated and onResume, and disabled in onPause and before each
 * navigation away.
 */
package com.melralor.profile.dialog.credentialPortrait.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooFragment
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.profile.R
import com.melralor.profile.dialog.credentialPortrait.CredentialPortraitTemplateController
import com.melralor.profile.module.data.ProfileWidgetData

class CredentialPortraitDialogFragment: MooFragment() {
    private var mView: View? = null
    private lateinit var profileData: ProfileWidgetData
    private var isQr = false
    private var recyclerView: RecyclerView? = null
    private var paginationLayout: PaginationLayout? = null
    private var orientationEventListener: OrientationEventListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.profile_credential_portrait_view, container, false)
        arguments?.apply {
            if (containsKey("profileData")) {
                // Without this key, profileData stays uninitialized and creating the adapter in
                // onViewCreated throws.
                profileData = getSerializable("profileData") as ProfileWidgetData
            }
            if (containsKey("isQr")) {
                isQr = getBoolean("isQr")
            }
        }
        findViews(mView)

        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //// Monitor device orientation
        orientationEventListener = object : OrientationEventListener(activity) {
            override fun onOrientationChanged(orientation: Int) {
                // Angles arrive in degrees, and the first matching band wins. For example, 275
                // falls in the 270 band and opens landscape. 355 matches no band, and an unknown
                // angle of -1 falls in the 0 band, so both do nothing.
                when {
                    isWithinOrientationRange(orientation, 0) -> { /* Portrait */ }
                    // Both tilts pass false, so the listener disables itself before this navigation.
                    isWithinOrientationRange(orientation, 270) -> { /* Landscape - Left tilt */ disable(); goToCredentialLandscape(false)}
                    isWithinOrientationRange(orientation, 180) -> { /* Portrait - Upside-down */ }
                    isWithinOrientationRange(orientation, 90) -> { /* Landscape - Right tilt */ disable(); goToCredentialLandscape(false)}
                }
            }
            // Both bounds are exclusive, so with epsilon 10 a target of 90 accepts 81 through 99.
            private fun isWithinOrientationRange(currentOrientation: Int, targetOrientation: Int, epsilon: Int = 10): Boolean {
                return currentOrientation > targetOrientation - epsilon && currentOrientation < targetOrientation + epsilon
            }
        }
        (orientationEventListener as OrientationEventListener).enable()

        //// Set Adapter
        val adapter = CredentialPortraitAdapter(this, profileData, context!!, theme, isQr)
        recyclerView?.adapter = adapter

        //// Apply Theme
        val width = (resources.displayMetrics.widthPixels * 0.95).toInt()
        // The list takes 95% of the screen width and 90% of its height. On a 1080x1920 screen that
        // is 1026x1728, and the indicator gets the same width so it lines up under the pages.
        val height = (resources.displayMetrics.heightPixels * 0.9).toInt()
        recyclerView?.layoutParams?.height = height
        recyclerView?.layoutParams?.width = width
        paginationLayout?.layoutParams?.width = width
        applyTheme()

        //// Control swipe page numbers
        paginationLayout?.let { PageController(recyclerView!!, it) }

        // Runs after sizing and page-controller setup, so the first pages are laid out at the new
        // size.
        adapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the listener after onPause. On the first start it is already enabled by
        // onViewCreated.
        orientationEventListener?.enable()
    }

    override fun onPause() {
        super.onPause()
        // The listener is created in onViewCreated and re-enabled in onResume.
        orientationEventListener?.disable()
    }

    private fun findViews(mView: View?) {
        recyclerView = mView?.findViewById(R.id.credential_portrait_recycler_view)
        paginationLayout = mView?.findViewById(R.id.viewpager_pager_indicator)
        // Horizontal and not reversed, so each item is swiped left or right as a page.
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    fun applyTheme() {
        // If the theme has no "slider_circle" style, the indicator keeps its layout default.
        theme.getStyle("slider_circle")?.let {
            paginationLayout?.style = it
        }
    }

    fun goToCredentialLandscape(isManual: Boolean?) {
        // isManual must be non-null or this throws. true disables the listener here; the tilt
        // path has already disabled it.
        isManual!!.apply {
            if (this) orientationEventListener?.disable()
        }
        (templateController as CredentialPortraitTemplateController).goToCredentialLandscape(profileData, isManual)
    }

    fun goToMyProfile() {
        // Disabled before leaving, so a tilt during the transition does not also open the
        // landscape view.
        orientationEventListener?.disable()
        (templateController as CredentialPortraitTemplateController).goToMyProfile(profileData)
    }
}
