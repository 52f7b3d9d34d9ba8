/*
 * Runs a camera QR scanner and turns each detection into an action. Email and phone codes open a
 * sheet with a dial or compose button, URLs open through the internal browser route or an external
 * app, geo points open a map, and any other text goes to QRScanViewModel for a lookup whose answer
 * arrives through an observer. The scanner reports to onQrSuccess, and parseData picks one handler
 * per detection. The flag isBottomSheetAdded then blocks further detections until a sheet is
 * closed, a URL result arrives or a lookup fails. onResume reads the module configuration and
 * checks camera, and optionally fine location, permissions before starting the scanner. Missing
 * permissions go through a dialog, PermissionService and the callback object, while a local
 * broadcast receiver keeps mLocation current for lookups.
 */
package com.melralor.qrscan.templates.list.ui

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.melralor.core.Constants
import com.melralor.core.helpers.LocationUpdatesService
import com.melralor.core.helpers.PermissionConstants
import com.melralor.core.helpers.PermissionService
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Navigator
import com.melralor.core.ui.components.CreateOrDiscardDialogCommunication
import com.melralor.core.ui.components.CreateOrDiscardDialogFragment
import com.melralor.core.ui.components.MooProgressDialog
import com.melralor.core.ui.components.browser.openBrowser
import com.melralor.core.ui.components.qrScan.QRScanView
import com.melralor.core.ui.components.qrScan.QrScanCommunication
import com.melralor.core.ui.components.subject.QrDialogCommunication
import com.melralor.core.ui.components.subject.SubjectPickerLayout
import com.melralor.core.utils.getLocale
import com.melralor.core.utils.GpsUtils
import com.melralor.qrscan.R
import com.melralor.qrscan.module.Templates
import com.melralor.qrscan.module.data.LocationInputs
import com.melralor.qrscan.module.ui.QRScanViewModel
import com.melralor.qrscan.templates.ListUiToTemplateContract

/**
 * Implements the scanner, sheet, key and permission dialog interfaces, so all of those components
 * report back to this one fragment.
 */
class QRScanFragment : MooFragment(), QrScanCommunication, QrDialogCommunication,
    View.OnKeyListener,
    CreateOrDiscardDialogCommunication {

    /**
     * Taken from the activity's ViewModel store, so the same instance and its observed results
     * outlive this fragment's view.
     */
    private lateinit var viewModel: QRScanViewModel
    private lateinit var progressDialog: MooProgressDialog
    private lateinit var qrScanView: QRScanView
    private lateinit var subjectPickerLayout: SubjectPickerLayout
    /**
     * While true, parseData ignores every detection. It is set when a result sheet or lookup
     * starts, and cleared on a lookup error, a URL result, a back press or an outside tap.
     */
    private var isBottomSheetAdded = false
    private lateinit var v: View
    private var mLocation: Location? = null
    /**
     * Holds the permissions the user refused with no rationale to show. The callback's onRefuse
     * sets it, and onActivityResult checks it again for request code 100.
     */
    private var mPermissionType = ArrayList<String>()
    /**
     * The permission dialog currently on screen, if any. showPermissionInfoDialog replaces it, and
     * onActivityResult dismisses it once the permissions are granted.
     */
    private var createOrDiscardDialog: CreateOrDiscardDialogFragment? = null
    /**
     * Read from configuration on each resume. The value INTERNAL_BROWSER sends URLs to the
     * template controller instead of to an external app.
     */
    private var defaultBrowser = ""
    /**
     * Also read from configuration on resume. It decides whether fine location permission is
     * required and whether lookups carry coordinates.
     */
    private var useLocation = false
    /**
     * True only between the start of a text lookup and the arrival of its result or error. The
     * result observer drops anything that arrives while it is false.
     */
    private var isLookupPending = false
    /**
     * Kept so that onDestroyView can unregister the same receiver it registered.
     */
    private var locationReceiver: BroadcastReceiver? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.qrscan_component_view, container, false)
        viewModel = ViewModelProviders.of(activity!!).get(QRScanViewModel::class.java)
        progressDialog = MooProgressDialog(context!!)
        // A new view starts with no sheet open and no lookup pending, even when the fragment
        // instance is reused.
        isBottomSheetAdded = false
        isLookupPending = false
        v = view
        initView(view)
        return view
    }

    private fun initView(view: View) {
        qrScanView = view.findViewById(R.id.qr_scan)
        subjectPickerLayout = view.findViewById(R.id.subject_picker_container)
        // The sheet stays hidden until a detection or a lookup result needs it.
        subjectPickerLayout.visibility = View.GONE

    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                // Each broadcast replaces mLocation with the Location in its locationData extra. A
                // broadcast without that extra sets it to null, and lookups then go out without
                // coordinates.
                mLocation = intent.getParcelableExtra("locationData")
                MooLog.d(
                    "LocationCoords",
                    mLocation.toString()
                )
            }
        }
        locationReceiver = receiver
        // Registered here and unregistered in onDestroyView, so each view has at most this one
        // receiver listening on Constants.LOCATION_FILTER.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(receiver, IntentFilter(Constants.LOCATION_FILTER))
    }

    override fun onResume() {
        super.onResume()
        // Both settings are read again on every resume, so a changed configuration takes effect
        // when the fragment comes back to the front.
        useLocation =
            templateController.moduleController.configuration.custom?.get(
                "useLocation"
            ) as Boolean
        defaultBrowser =
            templateController.moduleController.configuration.custom?.get(
                "defaultBrowser"
            ) as String


        if (useLocation) {
            if (ContextCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // The scanner is only set up once every needed permission is granted, and both of
                // its listener arguments point back to this fragment.
                qrScanView.setUpQRScan(this, this)
                // LocationUpdatesService is started whatever gpsStatus reports, since isGPSEnable
                // is not checked.
                GpsUtils(context!!).turnGPSOn(object : GpsUtils.onGpsListener {
                    override fun gpsStatus(isGPSEnable: Boolean) {
                        val intent = Intent(context, LocationUpdatesService::class.java)
                        context!!.startService(intent)
                    }
                })
            } else {
                // The combined dialog carries a permissionType string that must match the second
                // case of onClickAllowPermission exactly, or the request is never made.
                showCameraLocationDialog()
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                qrScanView.setUpQRScan(this, this)
            } else {
                showCameraDialog()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnKeyListener(this)
        // Receives lookup results started by onTextDetected. It is bound to the view's lifecycle,
        // so it stops with the view while the shared view model keeps the data.
        viewModel.observeQrScan().observe(viewLifecycleOwner, Observer { data ->
            if (!isLookupPending) return@Observer
            isLookupPending = false
            progressDialog.dismissDialog()
            // The type is upper-cased with the app locale, so url or Url also take the URL branch.
            // Every other type falls through to the sheet.
            when (data.type.toUpperCase(getLocale(AndroidApplication.applicationContext()))) {
                "URL" -> {
                    // A URL result releases the busy flag at once, since no sheet stays open to
                    // close.
                    isBottomSheetAdded = false
                    data.url?.let {
                        // The internal route gets an empty title here, while onUrlDetected passes
                        // the title read from the code itself.
                        if (defaultBrowser == "INTERNAL_BROWSER")
                            (templateController as ListUiToTemplateContract).urlScanned("", it)
                        else {
                            val msgIntent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                            msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            val packageManager = AndroidApplication.applicationContext().packageManager
                            // The intent is only started when some activity resolves it. Otherwise
                            // the URL is dropped without any message.
                            if (packageManager.resolveActivity(msgIntent, 0) != null) {
                                AndroidApplication.applicationContext()
                                    .startActivity(msgIntent)
                            }
                        }
                    }
                }
                else -> {
                    // Any non-URL result shows the sheet and leaves isBottomSheetAdded set, so
                    // detections stay blocked until the user closes the sheet.
                    subjectPickerLayout.visibility = View.VISIBLE
                    // The text view is only set up when description has content. With a blank
                    // description the sheet is made visible without this setup.
                    if (!data.description.isNullOrBlank()) {
                        subjectPickerLayout.setUpQrDialogView(
                            theme,
                            bundleOf(
                            "qrtype" to "text",
                            "text" to data.description
                        ),this
                        )
                    }
                    // Gives the root view focus again so its key listener keeps receiving the back
                    // key while the sheet is open.
                    requestFocusAgain()
                }
            }
        })
        // Clears both flags so the next detection is accepted again. The progress dialog is hidden
        // here, while a successful result dismisses it.
        viewModel.observeQrScanError().observe(viewLifecycleOwner, Observer { e ->
            isLookupPending = false
            progressDialog.hide()
            isBottomSheetAdded = false
            Toast.makeText(this.context, e.message, Toast.LENGTH_SHORT).show()
        })


    }

    override fun onClickContinue() {}

    override fun onQrFailure(msg: String) {}
    /**
     * Scanner callback for each decoded code. The map is keyed by content kind, and each entry
     * holds that kind's fields.
     */
    override fun onQrSuccess(barcode: HashMap<String, HashMap<String, Any>>) {
        parseData(barcode)
    }

    /**
     * Handles at most one kind per detection, in the order email, phone, url, geoPoint,
     * displayValue. For example, a map with both url and displayValue entries only opens the URL.
     * Nothing runs while isBottomSheetAdded is true, and a null map is ignored.
     */
    private fun parseData(barcode: HashMap<String, HashMap<String, Any>>?) {

        if (barcode != null) {
            if (barcode["email"] != null && !isBottomSheetAdded) {
                onEmailDetection(barcode["email"])
            } else if (barcode["phone"] != null && !isBottomSheetAdded) {
                // The phone type is cast straight to Int, so the scanner must store it as an Int.
                // The number becomes the text null if it is absent.
                onPhoneDetection(barcode["phone"]?.get("number").toString(), barcode["phone"]?.get("type") as Int)
            } else if (barcode["url"] != null && !isBottomSheetAdded) {
                // A missing url or title entry becomes the text null through toString.
                onUrlDetected(barcode["url"]?.get("url").toString(), barcode["url"]?.get("title").toString())
            } else if (barcode["geoPoint"] != null && !isBottomSheetAdded) {
                // Latitude and longitude pass through untyped and are only turned into text inside
                // the URI.
                onLocationDetected(barcode["geoPoint"]?.get("lat"), barcode["geoPoint"]?.get("lng"))
            } else if (barcode["displayValue"] != null && !isBottomSheetAdded) {
                onTextDetected(barcode["displayValue"]?.get("displayValue").toString())
            }
        }
    }

    /**
     * Opens the URL straight from the code, with its title, without any view model lookup.
     */
    private fun onUrlDetected(url: String, title: String) {
        if (defaultBrowser == "INTERNAL_BROWSER") (templateController as ListUiToTemplateContract).urlScanned(title, url)
        else {
            val msgIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val packageManager = AndroidApplication.applicationContext().packageManager
            if (packageManager.resolveActivity(msgIntent, 0) != null) {
                AndroidApplication.applicationContext()
                    .startActivity(msgIntent)
            }
        }
    }

    private fun onTextDetected(displayValue: String) {
        // Runs on the view's thread. The busy flag is set when onTextDetected is called, before
        // this block runs.
        isBottomSheetAdded = true
        subjectPickerLayout.post {
            // Set on the view thread just before the request is sent, so the result observer
            // accepts the matching answer.
            isLookupPending = true
            progressDialog.show(getString("loading"))
            // Coordinates are sent only when configuration enables location and a broadcast has
            // already delivered one. Otherwise the lookup goes out with null location inputs.
            if (useLocation && mLocation != null) {
                val locationInputs =
                    LocationInputs(
                        mLocation?.latitude,
                        mLocation?.longitude
                    )

                viewModel.getQrscan(
                    Templates.list.name,
                    true,
                    displayValue,
                    locationInputs
                )
            } else {
                viewModel.getQrscan(
                    Templates.list.name,
                    true,
                    displayValue,
                    null
                )
            }
        }
    }

    private fun onLocationDetected(lat: Any?, lng: Any?) {
        // For lat 1.5 and lng 2.5 the URI is geo:1.5,2.5?&z=8.
        val gmmIntentUri =
            Uri.parse(
                "geo:$lat,$lng?&z=8"
            )
        val mapIntent = Intent(Intent.ACTION_VIEW)
        mapIntent.data = gmmIntentUri
        // A maps app is tried first. If no app resolves the intent, or starting it throws
        // ActivityNotFoundException, the same coordinates open as a map search page in the
        // browser.
        if (mapIntent.resolveActivity(requireActivity().packageManager) != null) try {
            startActivity(mapIntent)
        } catch (e: ActivityNotFoundException) {
            requireContext().openBrowser(
                "https://www.google.com/maps/search/?api=1&query=$lat,$lng"
            )
        }
        else {
            requireContext().openBrowser(
                "https://www.google.com/maps/search/?api=1&query=$lat,$lng"
            )
        }
    }

    private fun onEmailDetection(barcode: HashMap<String, Any>?) {
        // The sheet setup is posted to the view's thread. The busy flag below is set
        // synchronously, before this block runs, so detections that arrive in between are ignored.
        subjectPickerLayout.post {
            subjectPickerLayout.visibility = View.VISIBLE
            subjectPickerLayout.setUpQrDialogView(
                theme, bundleOf(
                    "qrtype" to "email",
                    "address" to barcode?.get("address"),
                    "body" to barcode?.get("body"),
                    "subject" to barcode?.get("subject"),
                    "type" to barcode?.get("type")
                ),this
            )
            // Scanning stays paused while the sheet is open, and subjectPickerClickOutside
            // restarts it.
            qrScanView.pauseScan()
            requestFocusAgain()
        }
        isBottomSheetAdded = true
    }

    private fun onPhoneDetection(phone: String, type: Int) {

        // Same flow as onEmailDetection. The number and its type go into the bundle as text, so a
        // type of 2 is stored as "2".
        subjectPickerLayout.post {
            subjectPickerLayout.visibility = View.VISIBLE
            subjectPickerLayout.setUpQrDialogView(
                theme, bundleOf(
                    "qrtype" to "phone",
                    "phone" to phone,
                    "type" to type.toString()
                ),this
            )
            qrScanView.pauseScan()
            requestFocusAgain()
        }
        isBottomSheetAdded = true
    }


    private fun isValidMobile(phone: String): Boolean {
        return android.util.Patterns.PHONE.matcher(phone).matches()
    }


    /**
     * Called by the sheet's button with the bundle built in onEmailDetection or onPhoneDetection.
     * Any other qrtype, such as text, does nothing.
     */
    override fun onQrButtonClicked(bundle: Bundle) {
        val qrType = bundle["qrtype"]?.toString() ?: ""
        when (qrType) {
            "phone" -> {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in, and any
                    // exception from starting it is swallowed.
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data =
                        Uri.parse("tel:" + bundle["phone"]?.toString())
                    startActivity(intent)
                } catch (e: Exception) {
                    // ignored
                }

            }
            "email" -> {
                try {

                    // A mailto URI built from the address part makes only mail apps eligible.
                    // Subject and body travel as extras, and a null value puts a null extra.
                    val intent = Intent(
                        Intent.ACTION_SENDTO,
                        Uri.fromParts(
                            "mailto", bundle["address"]
                                ?.toString(), null
                        )
                    )
                    intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        bundle["subject"]?.toString()
                    )
                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        bundle["body"]?.toString()
                    )
                    // Started from Navigator's current activity inside a chooser. Any failure is
                    // swallowed just like in the phone case.
                    Navigator.getCurrentActivity()
                        .startActivity(Intent.createChooser(intent, "Send email..."))
                } catch (e: Exception) {
                    // ignored
                }
            }
        }
    }

    /**
     * Closing the sheet is the usual way to re-enable detection: it hides the sheet, clears the
     * busy flag and restarts the paused scanner.
     */
    override fun subjectPickerClickOutside() {

        subjectPickerLayout.visibility = View.GONE
        isBottomSheetAdded = false
        qrScanView.restartScan()
    }

    /**
     * Makes the fragment's root view focusable in touch mode and focused, so that onKey gets the
     * back key.
     */
    private fun requestFocusAgain() {
        this@QRScanFragment.view?.isFocusableInTouchMode = true
        this@QRScanFragment.view?.requestFocus()
    }

    /**
     * Back closes an open sheet and consumes the event. Returning false in every other case leaves
     * back handling to the activity.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (subjectPickerLayout.visibility == View.VISIBLE) {
                subjectPickerClickOutside()
                return true
            }
        }
        return false
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs the check again for the permissions stored by the callback. Two stored entries must
        // both be granted before the dialog closes and location updates start, while one entry
        // only closes the dialog.
        if (requestCode == 100) {
            if (mPermissionType.size > 1) {
                if (ContextCompat.checkSelfPermission(
                        context!!,
                        mPermissionType[0]
                    ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        context!!,
                        mPermissionType[1]
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    createOrDiscardDialog?.dismiss()
                    MooLog.d("PERMISSION", "ACCEPTED BOTH")
                    // Same GPS and service start as in onResume, because location was granted
                    // outside the normal request.
                    GpsUtils(context!!).turnGPSOn(object : GpsUtils.onGpsListener {
                        override fun gpsStatus(isGPSEnable: Boolean) {
                            val intent =
                                Intent(context, LocationUpdatesService::class.java)
                            context!!.startService(intent)
                        }
                    })
                }

            } else {
                if (ContextCompat.checkSelfPermission(
                        context!!,
                        mPermissionType[0]
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    createOrDiscardDialog?.dismiss()
                    MooLog.d("PERMISSION", "ACCEPTED")
                }
            }
        }
    }

    /**
     * Cancelling the permission dialog closes the whole activity.
     */
    override fun onClickDiscard() {
        activity?.finish()
    }

    /**
     * permissionType is the string set by showCameraDialog or showCameraLocationDialog. Any other
     * value is ignored.
     */
    override fun onClickAllowPermission(permissionType: String) {
        when (permissionType) {
            //Permission.CAMERA
            "android.permission.CAMERA" -> {
                activity?.let { activity ->
                    PermissionService(activity, this).request(
                        permissions = arrayOf(
                            PermissionConstants().getPERMISSIONS()[5]
                        ),
                        callback = callback
                    )
                }
            }

            //Permission.CAMERA,Permission.LOCATION
            "android.Manifest.permission.CAMERA,android.Manifest.permission.ACCESS_FINE_LOCATION" -> {
                activity?.let { activity ->
                    PermissionService(activity, this).request(
                        permissions = arrayOf(
                            PermissionConstants().getPERMISSIONS()[5],
                            PermissionConstants().getPERMISSIONS()[9]
                        ),
                        callback = callback
                    )
                }
            }
        }
    }


    /**
     * Receives the outcome of PermissionService requests and of onRequestPermissionsResult.
     * Refusals lead to a dialog that offers the app settings.
     */
    private val callback = object : PermissionService.Callback {
        override fun onRefuse(refusePermissions: ArrayList<String>) {
            // With two refusals, both paths show the same camera and location dialog. Only the
            // path without a rationale records the list for onActivityResult.
            if (refusePermissions.size > 1) {
                if (shouldShowRequestPermissionRationale(refusePermissions[0])
                    && shouldShowRequestPermissionRationale(refusePermissions[1])
                ) {
                    showPermissionInfoDialog(
                        getString("permissionPopUpAlertTitle"),
                        getString("openSettings"),
                        "decisionPopupDefaultBtn",
                        true,
                        getString("permissionPopUpAlertDescription"),
                        isOpenAppSettings = true,
                        permissionDeniedText = "${getString("deviceCamera")}"
                                + "\n"
                                + "${getString("deviceLocation")}"
                    )

                } else {
                    MooLog.d("PERMISSION NEVER ASK AGAIN", refusePermissions[0] + refusePermissions[1])
                    mPermissionType = refusePermissions
                    showPermissionInfoDialog(
                        getString("permissionPopUpAlertTitle"),
                        getString("openSettings"),
                        "decisionPopupDefaultBtn",
                        true,
                        getString("permissionPopUpAlertDescription"),
                        isOpenAppSettings = true,
                        permissionDeniedText = "${getString("deviceCamera")}"
                                + "\n"
                                + "${getString("deviceLocation")}"
                    )
                }
            } else {
                // A single refusal with no rationale to show is recorded. Its settings dialog only
                // appears when that permission is the camera.
                if (!shouldShowRequestPermissionRationale(refusePermissions[0])) {
                    MooLog.d("PERMISSION NEVER ASK AGAIN", refusePermissions[0])
                    mPermissionType = refusePermissions
                    if (mPermissionType[0] == "android.permission.CAMERA")
                        showPermissionInfoDialog(
                            dialogTitle = getString("permissionPopUpAlertTitle"),
                            continueBtnTitle = getString("openSettings"),
                            continueBtnThemeKey = "decisionPopupDefaultBtn",
                            isDiscardBtnEnabled = true,
                            descriptionString = getString("permissionPopUpAlertDescription"),
                            isOpenAppSettings = true,
                            permissionDeniedText = getString("deviceCamera")
                        )
                } else {
                    showPermissionInfoDialog(
                        getString("permissionPopUpAlertTitle"),
                        getString("openSettings"),
                        "decisionPopupDefaultBtn",
                        true,
                        getString("permissionPopUpAlertDescription"),
                        isOpenAppSettings = true,
                        permissionDeniedText = getString("deviceCamera")
                    )
                }
            }
        }

        // Runs after the request flow ends, whatever the outcome, and sets the scanner up and
        // restarts it.
        override fun onFinally() {
            qrScanView.setUpQRScan(this@QRScanFragment, this@QRScanFragment)
            qrScanView.restartScan()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Forwards the system result to PermissionService so that the same callback handles it.
        PermissionService.handler(
            callback = callback,
            grantResult = grantResults,
            permissions = permissions
        )
    }

    private fun showPermissionInfoDialog(
        dialogTitle: String,
        continueBtnTitle: String,
        continueBtnThemeKey: String,
        isDiscardBtnEnabled: Boolean,
        descriptionString: String,
        permissionType: String? = null,
        isOpenAppSettings: Boolean = false,
        permissionDeniedText: String? = null
    ) {
        // Dismisses and drops any earlier dialog first, so at most one permission dialog is shown
        // at a time.
        createOrDiscardDialog?.dismiss()
        createOrDiscardDialog = null
        // The fragment is the dialog's communication target, so its buttons come back to
        // onClickDiscard, onClickAllowPermission or navigateToAppSettings.
        createOrDiscardDialog = CreateOrDiscardDialogFragment(
            theme = theme,
            heading = dialogTitle,
            continueBtnTitle = continueBtnTitle,
            discardBtnTitle = getString("cancel"),
            continueBtnThemeKey = continueBtnThemeKey,
            isDiscardBtnEnabled = isDiscardBtnEnabled,
            communication = this,
            isNotRequestPermission = true,
            permissionDescription = descriptionString,
            permissionType = permissionType,
            isOpenAppSettings = isOpenAppSettings,
            permissionDeniedText = permissionDeniedText
        )
        createOrDiscardDialog?.show(childFragmentManager, "CreateOrDiscardDialog")
    }

    override fun navigateToAppSettings() {
        openAppSettings()
    }

    private fun showCameraDialog() {

        showPermissionInfoDialog(
            dialogTitle = getString("enableCameraHeader"),
            continueBtnTitle = getString("enableCamera"),
            continueBtnThemeKey = "decisionPopupDefaultBtn",
            isDiscardBtnEnabled = true,
            descriptionString = getString("enableCameraDescription"),
            permissionType = "android.permission.CAMERA"
        )
    }

    private fun showLocationDialog() {
        showPermissionInfoDialog(
            dialogTitle = getString("enableLocationTitle"),
            continueBtnTitle = getString("enableLocation"),
            continueBtnThemeKey = "decisionPopupDefaultBtn",
            isDiscardBtnEnabled = true,
            descriptionString = getString("enableLocationSubtitle"),
            permissionType = "android.permission.ACCESS_FINE_LOCATION"
        )
    }

    /**
     * The combined string is compared as written in onClickAllowPermission, not split into
     * separate permissions.
     */
    private fun showCameraLocationDialog() {
        showPermissionInfoDialog(
            dialogTitle = getString("enableCameraLocationTitle"),
            continueBtnTitle = getString("enableCameraLocation"),
            continueBtnThemeKey = "decisionPopupDefaultBtn",
            isDiscardBtnEnabled = true,
            descriptionString = getString("enableCameraLocationSubtitle"),
            permissionType = "android.Manifest.permission.CAMERA,android.Manifest.permission.ACCESS_FINE_LOCATION"
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the receiver added in onActivityCreated and clears the field so that it is
        // not unregistered twice.
        locationReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        locationReceiver = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops LocationUpdatesService when the fragment itself is destroyed. If the fragment is
        // no longer attached, context is null and stopService is not called.
        val intent = Intent(context, LocationUpdatesService::class.java)
        context?.stopService(intent)
    }

}
