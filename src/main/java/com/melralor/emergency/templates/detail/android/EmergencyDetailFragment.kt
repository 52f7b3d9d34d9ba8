/*
 * Shows one emergency detail screen, made of a map that follows the device location, a list of
 * emergency services, and buttons to dial them. The map starts only once fine location permission
 * is held, whether granted at once, through the request dialog, or after returning from app
 * settings. onMapReady then starts LocationUpdatesService and listens for its local broadcasts,
 * and each broadcast stores the location and recentres the camera. The service list comes from the
 * activity-scoped EmergencyViewModel and decides which of the create button, single-service card
 * and service popup are visible. The popup is built from the "phone" services and switches between
 * a collapsed view of up to four entries and an expanded view of all of them. Dialling a service
 * also sends the last stored location with that service's id.
 */
package com.melralor.emergency.templates.detail.android

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.melralor.core.Constants
import com.melralor.core.helpers.LocationUpdatesService
import com.melralor.core.helpers.PermissionConstants
import com.melralor.core.helpers.PermissionService
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.CreateOrDiscardDialogCommunication
import com.melralor.core.ui.components.CreateOrDiscardDialogFragment
import com.melralor.core.ui.components.MooProgressDialog
import com.melralor.core.ui.components.genericPopup.GenericPopupCommunication
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.GpsUtils
import com.melralor.emergency.R
import com.melralor.emergency.databinding.EmergencyComponentViewBinding
import com.melralor.emergency.module.Templates
import com.melralor.emergency.module.data.Info
import com.melralor.emergency.module.data.LocationData
import com.melralor.emergency.module.data.ServiceList
import com.melralor.emergency.module.data.UrlMode
import com.melralor.emergency.module.ui.EmergencyViewModel
import com.melralor.emergency.templates.CreateReportClick
import com.melralor.emergency.templates.EmergencyController
import com.melralor.emergency.templates.OnMyServiceClick

import java.sql.Timestamp

/**
 * Acts as the listener for the permission dialog, the map, the service popup, the back key and the
 * service adapters it creates, so all of their callbacks end up in this class.
 */
class EmergencyDetailFragment : MooFragment(), CreateOrDiscardDialogCommunication,
    OnMapReadyCallback, GenericPopupCommunication, View.OnKeyListener, OnMyServiceClick {

    // View Binding
    private var _binding: EmergencyComponentViewBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because onDestroyView sets _binding back
     * to null and any later access throws.
     */
    private val binding get() = _binding!!

    /**
     * Created in onCreateView, shown before the service fetch and dismissed by either the list
     * observer or the error observer.
     */
    private lateinit var progressDialog: MooProgressDialog
    /**
     * Assigned only when a list result carries info, and read only by the info icon click listener
     * that is set in that same step.
     */
    private lateinit var info: Info
    private lateinit var viewModel: EmergencyViewModel
    /**
     * Kept so that onResume can apply the last received update time again.
     */
    private var lastUpdateEmergency: Timestamp? = null
    private lateinit var supportMapFragment: SupportMapFragment
    /**
     * Assigned in onMapReady; the location receiver reads it when moving the camera.
     */
    private lateinit var googleMapLayout: GoogleMap
    /**
     * True while the popup shows the whole phone list; the cancel click, a click outside and the
     * back key reset it and rebuild the collapsed popup.
     */
    var isExpanedView = false
    /**
     * Filled only by onRefuse on the never-ask-again path; onActivityResult checks its first entry
     * after the user comes back from settings.
     */
    private var mPermissionType: ArrayList<String> = ArrayList()
    /**
     * At most one dialog is held, and showPermissionInfoDialog dismisses the previous one before
     * creating a new one.
     */
    private var createOrDiscardDialog: CreateOrDiscardDialogFragment? = null

    /**
     * Set by each location broadcast; shareLocationCall checks isInitialized, so a call made
     * before the first fix sends no location.
     */
    private lateinit var mLocation: Location

    /**
     * Every service from the latest list result; the visibility rules and the send-emergency
     * button read it.
     */
    var mainList: List<ServiceList> = ArrayList()
    /**
     * The entries of mainList whose type is "phone"; every collapsed or expanded popup is built
     * from this list.
     */
    var phoneList: List<ServiceList> = ArrayList()

    private var v: View? = null

    /**
     * Kept so onMapReady can unregister an earlier receiver before registering a new one, and so
     * onDestroyView can unregister it.
     */
    private var locationReceiver: BroadcastReceiver? = null

    /**
     * Receives the outcome of the fine location request started in onClickAllowPermission and of
     * the results forwarded from onRequestPermissionsResult.
     */
    private val callback = object : PermissionService.Callback {

        // Both branches show the same dialog that offers to open app settings; only the
        // never-ask-again branch records the refused permissions, and only when the first of them
        // is fine location.
        override fun onRefuse(refusePermissions: ArrayList<String>) {
            // Permission denied and never ask again selected: offer to open the app settings
            if (!shouldShowRequestPermissionRationale(refusePermissions[0])) {
                MooLog.d("PERMISSION NEVER ASK AGAIN", refusePermissions[0])
                // Recorded so onActivityResult can check this same permission again when the
                // settings screen returns.
                mPermissionType = refusePermissions
                if (mPermissionType[0] == Manifest.permission.ACCESS_FINE_LOCATION) {
                    showPermissionInfoDialog(
                        getString("permissionPopUpAlertTitle"),
                        getString("openSettings"),
                        "decisionPopupDefaultBtn",
                        true,
                        getString("permissionPopUpAlertDescription"),
                        isOpenAppSettings = true,
                        permissionDeniedText = getString("deviceLocation")
                    )
                }

            } else {
                showPermissionInfoDialog(
                    getString("permissionPopUpAlertTitle"),
                    getString("openSettings"),
                    "decisionPopupDefaultBtn",
                    true,
                    getString("permissionPopUpAlertDescription"),
                    isOpenAppSettings = true,
                    permissionDeniedText = getString("deviceLocation")
                )
            }

        }

        // Checks the grant again instead of relying on the refusal path, and starts the map only
        // when fine location is now held.
        override fun onFinally() {
            if (ContextCompat.checkSelfPermission(
                    context!!, Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                initMap()
            }

        }

    }

    override fun onClickContinue() {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        // Binding
        _binding = EmergencyComponentViewBinding.inflate(inflater, container, false)
        val root = binding.root
        // Scoped to the activity rather than the fragment, so the same view model instance is
        // shared with anything else using the same activity.
        viewModel = ViewModelProviders.of(activity!!).get(EmergencyViewModel::class.java)
        progressDialog = MooProgressDialog(context!!)
        v = root

        binding.createBtn.text = getString("createFullReportBtn")
        binding.sendEmergencyBtn.text = getString("sendEmergency")
        // Must run after inflation because applyTheme styles views from the binding.
        applyTheme()
        return root

    }

    /**
     * Expects a SupportMapFragment with id R.id.map among the child fragments, and the !! throws
     * if it is missing; getMapAsync calls onMapReady later.
     */
    private fun initMap() {
        supportMapFragment =
            (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?)!!
        supportMapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        // The service is started from the GPS callback whatever value isGPSEnable has.
        GpsUtils(context!!).turnGPSOn(object : GpsUtils.onGpsListener {
            override fun gpsStatus(isGPSEnable: Boolean) {
                context!!.startService(Intent(context, LocationUpdatesService::class.java))
            }

        })

        googleMapLayout = googleMap!!
        // Showing the own-location layer needs location permission, and both callers of initMap
        // reach it only after the fine location check.
        googleMapLayout.isMyLocationEnabled = true
        googleMapLayout.uiSettings.isMyLocationButtonEnabled = false

        // Removing any earlier receiver first keeps a repeated onMapReady from stacking two
        // receivers that would both move the camera.
        locationReceiver?.let { LocalBroadcastManager.getInstance(context!!).unregisterReceiver(it) }
        LocalBroadcastManager.getInstance(context!!).registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent) {
                    // Each broadcast replaces the stored location, which the next dial shares, and
                    // centres the camera on it at zoom level 15.
                    mLocation = intent.getParcelableExtra("locationData")
                    val currentLatLng = LatLng(
                        mLocation.latitude,
                        mLocation.longitude
                    )
                    if (googleMapLayout != null) {
                        googleMapLayout.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                currentLatLng, 15f
                            )
                        )
                    }
                }
            }.also { locationReceiver = it }, IntentFilter(Constants.LOCATION_FILTER)
        )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Making the root view focusable and focused lets onKey receive the back key that
        // collapses the expanded popup.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(this)
        if (ContextCompat.checkSelfPermission(
                context!!, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            initMap()
        } else {
            // Passing the permission type means the dialog's continue button reaches
            // onClickAllowPermission with fine location.
            showPermissionInfoDialog(
                getString("enableLocationTitle"),
                getString("enableLocation"),
                "decisionPopupDefaultBtn",
                true,
                getString("enableLocationSubtitle"),
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }

        // Compares the exact "width,height" pixel string: 480x800 in portrait gives 0.35 as the
        // last argument to setUpGenericPopup, while any other size, including 800x480 in
        // landscape, gives 0.25.
        if (getScreenResolution() == "480,800"){
            binding.servicePopupLayout.setUpGenericPopup(
                this, getTheme(), this, false, 0.35
            )
        }else{
            binding.servicePopupLayout.setUpGenericPopup(
                this, getTheme(), this, false, 0.25
            )
        }


        // Binding listing
        viewModel.observeServiceSOS().observe(viewLifecycleOwner, {
            if (it.info != null) {
                info = it.info!!
                if (info != null) {
                    binding.infoIcon.visibility = View.VISIBLE
                } else {
                    binding.infoIcon.visibility = View.GONE

                }
                // Opens the info URL in the way its urlMode selects, passing Templates.detail.name
                // as the title.
                binding.infoIcon.setOnClickListener {
                    openUrl(info.url, info.urlMode, Templates.detail.name)

                }

            }
            // Replaces the full list, and the visibility rules below are chosen from its size.
            mainList = it.list!!

            // For example, an empty list hides all three views, and a single service hides the
            // create button and popup and shows the card only if that service has a phone number.
            // A list of [phone, phone, report] shows the popup, hides the card and shows the
            // create button because one entry has type "report".
            if (mainList.isNotEmpty()) {
                //Enabling and Disabling report buttons based on list size.
                if (mainList.size == 1) {
                    binding.createBtn.visibility = View.GONE
                    binding.servicePopupLayout.visibility = View.GONE
                    binding.cardView.visibility = View.VISIBLE
                    if (!mainList[0].phone.isNullOrEmpty()) {
                        binding.cardView.visibility = View.VISIBLE
                    } else {
                        binding.cardView.visibility = View.GONE
                    }
                } else {
                    val reportType = mainList.filter { t -> t.type == "report" }
                    if (reportType.isEmpty()) {
                        binding.createBtn.visibility = View.GONE
                    } else {
                        binding.createBtn.visibility = View.VISIBLE
                    }
                    binding.servicePopupLayout.visibility = View.VISIBLE
                    binding.cardView.visibility = View.GONE
                }

            } else {
                binding.createBtn.visibility = View.GONE
                binding.servicePopupLayout.visibility = View.GONE
                binding.cardView.visibility = View.GONE
            }
            // The phone subset and the popup are rebuilt on every emission, so a new result
            // replaces the old popup content.
            it.list?.let {list->
                phoneList =  list.filter { t -> t.type == "phone" }.toMutableList()
                createGenericPopupLayout(phoneList)
            }

            // Ends the progress shown just before getServiceSOS.
            progressDialog.dismissDialog()

        })

        // Binding error listing
        viewModel.observeServiceSOSError().observe(viewLifecycleOwner, {
            progressDialog.dismissDialog()
            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()

        })
        //Binding Last updated time String
        viewModel.observeLastUpdateList().observe(viewLifecycleOwner, {
            // Stored as well as applied, so onResume can apply it again.
            lastUpdateEmergency = it
            setLastUpdate(lastUpdateEmergency)

        })

        // The dialog is shown before the request so that an answer arriving quickly still finds it
        // open to dismiss.
        progressDialog.show(getString("fetchListAlert"))
        viewModel.getServiceSOS("services", false)

        // Create report button loaded
        binding.createBtn.setOnClickListener {
            (templateController as CreateReportClick).OnCreateReportClicked()
        }

        // Calls the phone number of the first service
        binding.sendEmergencyBtn.setOnClickListener {
            // Dials the first entry of mainList, not of phoneList, and does nothing when the list
            // is empty or that entry has no phone number.
            if (mainList.isNotEmpty()) {
                mainList[0].phone?.let { it1 -> call(it1, mainList[0].id) }
            }

        }
    }
    // Screen resolution, used to choose the popup height
    private fun getScreenResolution(): String {
        val wm = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        // Gives width before height in pixels, for example "480,800", which is the exact form the
        // popup size checks compare against.
        return dm.widthPixels.toString() + "," + dm.heightPixels

    }

    // Opens the URL either in the internal web-view or as a deep link
    private fun openUrl(url: String, urlMode: UrlMode, title: String? = null) {
        // NONE does nothing; the other modes cast templateController to EmergencyController, so
        // they need that controller.
        when (urlMode) {
            UrlMode.INTERNAL_BROWSER -> {
                (templateController as EmergencyController).openWeb(url, title)
            }
            UrlMode.NAVIGATION -> {
                (templateController as EmergencyController).openDeepLink(url)
            }
            UrlMode.NONE -> {
            }
        }

    }

    override fun onResume() {
        super.onResume()
        setLastUpdate(lastUpdateEmergency)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 is handled here, and only when onRefuse has recorded a permission.
        // If it is granted now, the dialog is dismissed and the map starts.
        if (requestCode == 100) {
            if (mPermissionType.size > 0) {
                if (ContextCompat.checkSelfPermission(
                        context!!, mPermissionType[0]
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    createOrDiscardDialog?.dismiss()
                    initMap()
                }
            }
        }

    }

    // Builds the service popup; with more than 4 services only the first 4 are shown
    private fun createGenericPopupLayout(mItems: List<ServiceList>) {
        // An empty list returns at once and leaves the current popup content in place.
        if (mItems.isNotEmpty()) {
            //Preparing list
            val  _mItems: MutableList<ServiceList> = mutableListOf()


            // With more than four services only the first four are copied and the adapter gets
            // true. For example, 6 services show indices 0 to 3, while 3 services show all three
            // and the adapter gets false.
            if (mItems.size > 4) {
                // The range 0..3 is inclusive, so exactly four entries are copied.
                for (service in 0..3) {
                    _mItems.add(service,mItems[service])
                }
                // Clearing first makes each rebuild replace the earlier content instead of adding
                // to it.
                binding.servicePopupLayout.childContainer.removeAllViews()
                binding.servicePopupLayout.parentContainer.setBackgroundColor(Color.TRANSPARENT)
                binding.servicePopupLayout.cancelHeader.visibility = View.GONE
                val recyclerView = RecyclerView(context!!).apply {
                    id = View.generateViewId()
                    layoutParams = RecyclerView.LayoutParams(  //list params
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                    // Four columns, so the collapsed popup fills one row with at most four
                    // services.
                    layoutManager =  GridLayoutManager(requireContext(), 4)
                    adapter = ServicesSOSAdapter(this@EmergencyDetailFragment ,
                        _mItems,
                        this@EmergencyDetailFragment,
                        true)
                    (adapter as ServicesSOSAdapter).notifyDataSetChanged()

                }
                val header = MooText(context!!).apply {
                    id = View.generateViewId()
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { setMargins( 50, 20, 0, 20) }
                    text = getString("serviceSelectionHeader")

                }
                applyOptionalHeaderTheme(header)
                val container = LinearLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    orientation = LinearLayout.VERTICAL
                    addView(header)
                    addView(recyclerView)
                }
                binding.servicePopupLayout.childContainer.addView(container)
            }else {
                binding.servicePopupLayout.childContainer.removeAllViews()
                binding.servicePopupLayout.parentContainer.setBackgroundColor(Color.TRANSPARENT)
                binding.servicePopupLayout.cancelHeader.visibility = View.GONE
                val recyclerView = RecyclerView(context!!).apply {
                    id = View.generateViewId()
                    layoutParams = RecyclerView.LayoutParams(  //list params
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                    layoutManager =  GridLayoutManager(requireContext(), 4)
                    adapter = ServicesSOSAdapter(this@EmergencyDetailFragment ,
                        mItems,
                        this@EmergencyDetailFragment,
                        false)
                    (adapter as ServicesSOSAdapter).notifyDataSetChanged()


                }
                val header = MooText(context!!).apply {
                    id = View.generateViewId()
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { setMargins( 50, 20, 0, 20) }
                    text = getString("serviceSelectionHeader")
                }
                applyOptionalHeaderTheme(header)
                val container = LinearLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    orientation = LinearLayout.VERTICAL
                    addView(header)
                    addView(recyclerView)
                }
                binding.servicePopupLayout.childContainer.addView(container)
            }
        }

    }

    // Communication interface and it's methods
    override fun onApplyClick() {
        super.onApplyClick()
    }

    override fun onClearClick() {
        super.onClearClick()
    }

    override fun onClickContinue(requestCode: String) {
        super.onClickContinue(requestCode)
    }

    /**
     * Discarding the permission dialog closes the whole activity, not just the dialog.
     */
    override fun onClickDiscard() {
        activity?.finish()
    }

    /**
     * Only fine location starts a request; any other permission type is ignored. The requested
     * permission is the entry at index 9 of PermissionConstants().PERMISSIONS.
     */
    override fun onClickAllowPermission(permissionType: String) {
        when (permissionType) {
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                activity?.let {
                    PermissionService(it, this).request(
                        arrayOf(PermissionConstants().PERMISSIONS[9]),
                        callback
                    )
                }
            }
        }

    }

    // Permission result
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray,
    ) {
        // Hands the raw results to PermissionService.handler together with the same callback that
        // the request used.
        PermissionService.handler(callback, grantResults, permissions)
    }

    /**
     * Shows the permission info dialog
     * @param dialogTitle pass dialog title
     * @param continueBtnTitle pass continue button title
     * @param continueBtnThemeKey pass the theme key for continue button
     * @param isDiscardBtnEnabled pass boolean if discard button need to show for particular permission
     * @param descriptionString to add message for permission dialog
     * @param permissionType permission type for continue button, it's response is handled by
     * onClickAllowPermission(permissionType :String)
     * @param isOpenAppSettings boolean value only provided for device permission denied state.
     * @param permissionDeniedText to add message for permission denied dialog
     */
    private fun showPermissionInfoDialog(
        dialogTitle: String,
        continueBtnTitle: String,
        continueBtnThemeKey: String,
        isDiscardBtnEnabled: Boolean,
        descriptionString: String,
        permissionType: String? = null,
        isOpenAppSettings: Boolean = false,
        permissionDeniedText: String? = null,
    ) {
        // Dismissing and clearing the old dialog first keeps only one permission dialog on screen.
        createOrDiscardDialog?.dismiss()
        this.createOrDiscardDialog = null
        this.createOrDiscardDialog = CreateOrDiscardDialogFragment(
            getTheme(),
            dialogTitle,
            continueBtnTitle,
            getString("cancel"),
            continueBtnThemeKey,
            isDiscardBtnEnabled,
            this@EmergencyDetailFragment,
            false,
            true,
            descriptionString,
            permissionType,
            isOpenAppSettings,
            permissionDeniedText
        )
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        this.createOrDiscardDialog?.show(getChildFragmentManager(), "CreateOrDiscardDialog")
    }

    override fun navigateToAppSettings() {
        openAppSettings()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The service started in onMapReady is stopped in onDestroy, not in onDestroyView, so it
        // keeps running while only the view is gone.
        context?.stopService(Intent(context, LocationUpdatesService::class.java))
    }

    //  GenericPopup Call Back
    override fun onCancelButtonClick() {
        // Does nothing unless the popup is expanded; otherwise it restores the collapsed size and
        // rebuilds the popup from phoneList.
        if (isExpanedView){
            isExpanedView = false

            if (getScreenResolution() == "480,800"){
                binding.servicePopupLayout.setUpGenericPopup(
                    this, getTheme(), this, false, 0.35
                )
            }else{
                binding.servicePopupLayout.setUpGenericPopup(
                    this, getTheme(), this, false, 0.25
                )
            }

            createGenericPopupLayout(phoneList)
        }

    }

    /**
     * Unlike the cancel click, this collapses and rebuilds without checking isExpanedView first.
     */
    override fun genericPopupClickOutside() {
        isExpanedView = false
        if (getScreenResolution() == "480,800"){
            binding.servicePopupLayout.setUpGenericPopup(
                this, getTheme(), this, false, 0.35
            )
        }else{
            binding.servicePopupLayout.setUpGenericPopup(
                this, getTheme(), this, false, 0.25
            )
        }
        createGenericPopupLayout(phoneList)
    }

    /**
     * Consumes the back key only while the popup is expanded; returning false lets normal back
     * handling run otherwise.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExpanedView) {
                isExpanedView = false

                if (getScreenResolution() == "480,800") {
                    binding.servicePopupLayout.setUpGenericPopup(
                        this, getTheme(), this, false, 0.35
                    )
                } else {
                    binding.servicePopupLayout.setUpGenericPopup(
                        this, getTheme(), this, false, 0.25
                    )
                }

                createGenericPopupLayout(phoneList)
                return true
            }
        }
        return false
    }

    //MyService Call Back
    override fun onMyServiceItemClickListener(data: ServiceList, expandView: Boolean) {

        // An expand click enlarges the popup to 0.7, sets a background colour and lists every
        // phone service with the adapter flag false. Any other click dials the clicked service.
        if (expandView){
            isExpanedView = true
            binding.servicePopupLayout.setUpGenericPopup(
                this, getTheme(), this, false, 0.7
            )
            binding.servicePopupLayout.parentContainer.setBackgroundColor(Color.parseColor("#4D000000"))
            // Cleared so the expanded grid replaces the collapsed one instead of appearing under
            // it.
            binding.servicePopupLayout.childContainer.removeAllViews()

            val recyclerView = RecyclerView(context!!).apply {
                id = View.generateViewId()
                layoutParams = RecyclerView.LayoutParams(  //list params
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
                layoutManager =  GridLayoutManager(requireContext(), 4)
                adapter = ServicesSOSAdapter(this@EmergencyDetailFragment ,
                    phoneList,
                    this@EmergencyDetailFragment,
                    false)
                (adapter as ServicesSOSAdapter).notifyDataSetChanged()
            }
            val header = MooText(context!!).apply {
                id = View.generateViewId()
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { setMargins( 50, 20, 0, 20) }
                text = getString("serviceSelectionHeader")
            }
            applyOptionalHeaderTheme(header)
            val container = LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                orientation = LinearLayout.VERTICAL
                addView(header)
                addView(recyclerView)
            }
            binding.servicePopupLayout.childContainer.addView(container)

        }else{
            // A service without a phone number does nothing.
            data.phone?.let { call(it, data.id) }

        }


    }

    //Helper function for calling
    private fun call(phoneNumber: String, serviceID: String) {
        // An empty number is ignored. ACTION_DIAL opens the dialer with the number filled in, and
        // the location is shared right after the dialer is started.
        if (phoneNumber.isNotEmpty()) {
            val callIntent = Intent()
            callIntent.action = Intent.ACTION_DIAL
            val dialNumber = "tel:$phoneNumber"
            callIntent.data = Uri.parse(dialNumber)
            startActivity(callIntent)
            shareLocationCall(serviceID)
        }
    }

    // Sends the current location together with the called service
    private fun shareLocationCall(serviceID: String) {
        // Sends nothing until at least one location broadcast has arrived.
        if (this::mLocation.isInitialized) {
            val location = when (mLocation) {
                null -> LocationData(
                    0.0,
                    0.0
                )
                else -> LocationData(mLocation.latitude, mLocation.longitude)
            }
            // Sends the stored latitude and longitude together with the dialled service's id,
            // using Templates.create.name.
            viewModel.getSendLocation(Templates.create.name, true, location, serviceID)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The receiver is removed here while context is still available, and the binding is
        // cleared afterwards so later binding access fails fast.
        locationReceiver?.let { LocalBroadcastManager.getInstance(context!!).unregisterReceiver(it) }
        locationReceiver = null
        _binding = null
    }


    // Theming
    private fun applyTheme() {
        binding.infoIcon.setImage(getImage("infoicon"))
        getTheme().getStyle("createBtn")?.let { binding.createBtn.setStyle(it) }
        // Both buttons take the "createBtn" style, so they look the same.
        getTheme().getStyle("createBtn")?.let { binding.sendEmergencyBtn.setStyle(it) }

    }

    private fun applyOptionalHeaderTheme(tvHeader :MooText){
            // The style is applied only if the theme defines "selectServiceheaderTitle"; otherwise
            // the header keeps its default look.
            getViewResources().getTheme().getStyle("selectServiceheaderTitle")
                ?.let { tvHeader.setStyle(it) }

    }




}
