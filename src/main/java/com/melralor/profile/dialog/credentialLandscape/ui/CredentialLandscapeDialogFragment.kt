/*
 * Shows a profile's credentials as horizontal pages with an indicator, and reacts to how the
 * device is held. On creation it reads its flags and profile data from the arguments and finds the
 * RecyclerView. In manual mode it fills the list at once. Otherwise an OrientationEventListener
 * builds the adapter the first time the device is turned near 90 or 270 degrees, and leaves the
 * screen when it is near 0 or 180. onPause and onResume stop and restart that listener. Once
 * built, the adapter, PageController and indicator style are never rebuilt for the same view.
 */
package com.melralor.profile.dialog.credentialLandscape.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Navigator
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.profile.R
import com.melralor.profile.module.data.ProfileWidgetData

class CredentialLandscapeDialogFragment : MooFragment() {
    private var mView : View? = null
    private lateinit var profileData: ProfileWidgetData
    private var isRotation = false
    private var isQr = false
    private var isManual = false

    private var orientationEventListenerLandscape: OrientationEventListener? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Set once the adapter has been built in landscape, so later landscape readings don't rebuild
     * it. onViewCreated clears it for each new view.
     */
    private var isDone = false
    /**
     * Resolution uses mView, so access must come after onCreateView. The view is looked up on each
     * access, so it always belongs to the current layout.
     */
    private val paginationLayout: PaginationLayout get() { return mView!!.findViewById(R.id.viewpager_pager_indicator)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(
            R.layout.profile_credential_landscape_view,
            container, false
        )
        // profileData is lateinit, so every adapter build below needs the profileData key to have
        // been present. Missing flag keys leave the fields at false.
        arguments?.let {
            if (it.containsKey("profileData"))
                profileData = it.getSerializable("profileData") as ProfileWidgetData
            if (it.containsKey("isRotation"))
                isRotation = it.getBoolean("isRotation")
            if (it.containsKey("isQr"))
                isQr = it.getBoolean("isQr")
            if (it.containsKey("isManual"))
                isManual = it.getBoolean("isManual")
        }
        findViews(mView)
        return mView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isDone = false

        // In manual mode no listener is made, so onPause and onResume do nothing and rotation
        // never closes the screen.
        if (!isManual) {
            orientationEventListenerLandscape =
                object : OrientationEventListener(activity) {
                    override fun onOrientationChanged(orientation: Int) {
                        MooLog.d("oreintationLandscape", orientation.toString())
                        // A phone lying flat reports no orientation; the card stays.
                        if (orientation == ORIENTATION_UNKNOWN) return
                        when {
                            // Near 0 (portrait) or 180 (upside down), the fragment disables its
                            // own listener before popping, so no further readings arrive while it
                            // leaves. A reading such as 45 matches no branch, and the screen stays
                            // as it is.
                            isWithinOrientationRange(orientation, 0) -> {
                                if (!isManual) {
                                    disable()
                                    Navigator.popSingleFragment()
                                }
                            }

                            isWithinOrientationRange(orientation, 270) -> {

                                // Builds the adapter, applies the indicator style and links the
                                // RecyclerView to the indicator through PageController. A reading
                                // of 265 counts as 270 here, because 260 < 265 < 280.
                                if (!isDone) {
                                    val adapter = CredentialLandscapeAdapter(
                                        this@CredentialLandscapeDialogFragment,
                                        profileData,
                                        theme,
                                        isRotation, isQr
                                    )
                                    recyclerView?.adapter = adapter
                                    applyTheme()
                                    PageController(
                                        recyclerView!!,
                                        paginationLayout
                                    )
                                    adapter.notifyDataSetChanged()
                                }
                                isDone = true
                            }

                            isWithinOrientationRange(orientation, 180) -> {
                                if (!isManual) {
                                    disable()
                                    Navigator.popSingleFragment()
                                }
                            }

                            isWithinOrientationRange(orientation, 90) -> {
                                if (!isDone) {
                                    val adapter = CredentialLandscapeAdapter(
                                        this@CredentialLandscapeDialogFragment,
                                        profileData,
                                        theme,
                                        isRotation, isQr
                                    )
                                    recyclerView?.adapter = adapter
                                    applyTheme()
                                    PageController(
                                        recyclerView!!,
                                        paginationLayout
                                    )
                                    adapter.notifyDataSetChanged()

                                }
                                isDone = true
                            }
                        }
                    }

                    // The bounds are strict, so target 90 matches 81..99. For target 0, readings
                    // 351..359 match as well as 0..9.
                    private fun isWithinOrientationRange(
                        currentOrientation: Int,
                        targetOrientation: Int,
                        epsilon: Int = 10
                    ): Boolean {
                        // The last clause only matters for target 0, because readings never exceed
                        // 359, and 360 + 90 - 10 is already 440.
                        return (currentOrientation > targetOrientation - epsilon
                                && currentOrientation < targetOrientation + epsilon)
                                || currentOrientation > targetOrientation + 360 - epsilon
                    }
                }
            orientationEventListenerLandscape?.enable()
        }else{
                // Manual mode builds the same pages at once, without waiting for a landscape
                // reading.
                val adapter = CredentialLandscapeAdapter(
                    this@CredentialLandscapeDialogFragment,
                    profileData,
                    theme,
                    isRotation, isQr
                )
            recyclerView?.adapter = adapter
            applyTheme()
            PageController(
                recyclerView!!,
                paginationLayout
            )
            adapter.notifyDataSetChanged()

        }
    }




    override fun onPause() {
        super.onPause()
        orientationEventListenerLandscape?.disable()
    }

    override fun onResume() {
        super.onResume()
        orientationEventListenerLandscape?.enable()
    }

    /**
     * A horizontal, non-reversed LinearLayoutManager lays out one credential after another from
     * left to right. It does nothing if the view or the RecyclerView is missing.
     */
    private fun findViews(mView: View?) {
        recyclerView = mView?.findViewById(R.id.credential_landscape_recycler_view)
        recyclerView?.layoutManager =
            LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )

    }

    /**
     * Runs only after onCreateView, since paginationLayout reads mView. If the theme has no
     * slider_circle style, the indicator keeps its layout default.
     */
    fun applyTheme()  {
        theme.getStyle("slider_circle")?.let {
            paginationLayout.setStyle(it)
        }

    }
}
