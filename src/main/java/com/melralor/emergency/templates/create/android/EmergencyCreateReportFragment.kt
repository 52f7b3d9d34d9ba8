/*
 * Builds the emergency report form: a service picker, an optional campus spinner, a description
 * field, file and camera attachments, and a map that follows the device location. In onViewCreated
 * the fragment observes the shared EmergencyViewModel for the service list, the last-update time,
 * the create result and the create error, then asks for the services. Pressing send runs
 * validateCreateEmergencyForm and then sendRequest, which packs the attachments held in
 * fileManager, the last broadcast location and the chosen campus into an EmergencyCreateRequest
 * for the view model. The permission flow goes from a button to an info dialog, then
 * onClickAllowPermission, PermissionService and finally callback. The flags
 * fileReadPermissionProvided and cameraPermissionProvided remember which action to resume once
 * that flow ends. Picked files and camera photos return through onActivityResult into the two
 * addFileToAttachmentList overloads, which update fileManager and the attachment list.
 */
package com.melralor.emergency.templates.create.android

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ShapeDrawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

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
import com.melralor.core.utils.GpsUtils
import com.melralor.emergency.R
import com.melralor.emergency.databinding.EmergencyCreateFragmentBinding
import com.melralor.emergency.module.Templates
import com.melralor.emergency.module.data.AttachmentRequest
import com.melralor.emergency.module.data.AttachmentVO
import com.melralor.emergency.module.data.Campus
import com.melralor.emergency.module.data.CreateEmergencyData
import com.melralor.emergency.module.data.EmergencyCreateRequest
import com.melralor.emergency.module.data.LocationData
import com.melralor.emergency.module.data.ServiceList
import com.melralor.emergency.module.ui.EmergencyViewModel
import com.melralor.emergency.templates.CreateRequestToTemplateContract
import com.melralor.emergency.templates.OnAttachmentDelete
import com.melralor.emergency.templates.OnServiceSelected

import java.io.File
import java.sql.Timestamp

/**
 * Serves as the map-ready callback, the service-selection listener, the dialog's communication
 * target and the attachment-delete listener, so each of those components calls back into this
 * fragment.
 */
class EmergencyCreateReportFragment : MooFragment(), OnMapReadyCallback, OnServiceSelected,
    CreateOrDiscardDialogCommunication, OnAttachmentDelete {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws if it is
     * read after onDestroyView clears it.
     */
    private var _binding: EmergencyCreateFragmentBinding? = null
    private val binding get() = _binding!!
    private lateinit var supportMapFragment: SupportMapFragment

    /**
     * Assigned only inside the location receiver registered in onMapReady, so sendRequest checks
     * isInitialized before reading it.
     */
    private lateinit var mLocation: Location
    private lateinit var googleMapLayout: GoogleMap
    /**
     * Holds the latest timestamp from observeLastUpdateList, which is passed straight on to
     * setLastUpdate.
     */
    private var lastUpdateEmergency: Timestamp? = null
    private lateinit var progressDialog: MooProgressDialog
    private lateinit var viewModel: EmergencyViewModel

    /**
     * Only onServiceItemSelectedListener sets this, to true; until then
     * validateCreateEmergencyForm refuses to submit.
     */
    private var isServiceSelected = false
    /**
     * The two click handlers set at most one of these two flags to true. callback.onFinally reads
     * them to resume the matching action and then clears them.
     */
    private var cameraPermissionProvided = false
    private var fileReadPermissionProvided = false
    /**
     * True when the service data carries a non-empty campus list; it makes choosing a campus
     * mandatory in validateCreateEmergencyForm.
     */
    private var isCampusEnabled = false

    private var attachmentsAdapter: AttachmentAdapter? = null
    /**
     * Kept so onDestroyView can unregister the exact receiver that onMapReady registered.
     */
    private var locationReceiver: BroadcastReceiver? = null

    /**
     * Id of the service picked last; it is sent as the request id and is empty until a service is
     * chosen.
     */
    var serviceID = ""
    var messageText = ""
    /**
     * The permissions refused in the last onRefuse. onActivityResult reads the first entry when
     * request code 100 returns.
     */
    private var mPermissionType = arrayListOf<String>()
    /**
     * Dialog request code for the success dialog; onClickContinue(requestCode) acts only on this
     * code.
     */
    private val REQUEST_CODE_CREATE_REQUEST = "REQUEST_CODE_CREATE_REQUEST"
    private val REQUEST_CODE_FILE_LIMIT = "REQUEST_CODE_FILE_LIMIT"

    /**
     * Builds the camera intent; its getCurrentPhotoPath is read in onActivityResult when the
     * camera result carries no data URI.
     */
    private val mediaPicker = MediaPicker()
    /**
     * One reference for every dialog this fragment shows; both show methods dismiss the current
     * one first, so they never stack.
     */
    private var createOrDiscardDialog: CreateOrDiscardDialogFragment? = null
    private val PERMISSIONS_REQUEST_CAMERA = 3000
    /**
     * Sole store of pending attachments; the adapter, the size check and sendRequest all read from
     * it.
     */
    private val fileManager = FileManager()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Binding is inflated first because initViews and applyTheme both reach into it. The view
        // model is scoped to the activity, so other fragments of the same activity share this
        // instance.
        _binding = EmergencyCreateFragmentBinding.inflate(inflater, container, false)
        val view = binding.root
        viewModel = ViewModelProviders.of(activity!!).get(EmergencyViewModel::class.java)
        progressDialog = MooProgressDialog(context!!)
        initMap()
        initViews()
        applyTheme()
        // Each new view starts with no pending attachments.
        fileManager.clearFiles()
        return view
    }

    /**
     * Fills label texts and hints from theme string keys, then wires the spinner, the two
     * attachment buttons, the attachment list, the description watcher and the send button.
     */
    private fun initViews() {
        binding.run {
            serviceLabel.text = getString("serviceLabel")
            serviceCampusLabel.text = getString("serviceCampusLabel")
            serviceDescriptionLabel.text = getString("serviceDescriptionLabel")
            descriptionEdittext.hint = getString("serviceDescriptionHint")
            sharePictureLabel.text = getString("sharePicture")
            sendReportBtn.text = getString("sendReportBtnReport")
            shareCurrentLocation.text = getString("shareCurrentLocation")

            attachedFilesButton.setImage(getImage("galleryicon"))
            cameraButton.setImage(getImage("cameraicon"))

            campusSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Index 0 is the blank placeholder campus added in onViewCreated, so only a
                    // real campus hides the error.
                    if (position > 0) {
                        campusError.visibility = View.GONE
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }

            // With read access already granted the picker opens at once; otherwise an info dialog
            // starts the permission flow and onFinally opens the picker afterwards.
            attachedFilesButton.setOnClickListener {
                when {
                    ContextCompat.checkSelfPermission(
                        context!!,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED -> {
                        openFileFromSystem()
                    }
                    else -> {
                        // Marks the file picker as the action to resume, and clears the camera
                        // flag so only one action runs.
                        fileReadPermissionProvided = true
                        cameraPermissionProvided = false
                        showPermissionInfoDialog(
                            dialogTitle = getString("enableReadAccessHeader"),
                            continueBtnTitle = getString("enableReadAccess"),
                            continueBtnThemeKey = "decisionPopupDefaultBtn",
                            isDiscardBtnEnabled = false,
                            descriptionString = getString("enableReadAccessDescription"),
                            permissionType = Manifest.permission.READ_EXTERNAL_STORAGE,
                            isOpenAppSettings = false,
                            permissionDeniedText = null
                        )
                    }
                }
            }

            // Same pattern as the file button, for the camera permission and requestImage.
            cameraButton.setOnClickListener {
                when {
                    ContextCompat.checkSelfPermission(
                        context!!,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED -> {
                        requestImage()
                    }
                    else -> {
                        fileReadPermissionProvided = false
                        cameraPermissionProvided = true
                        showPermissionInfoDialog(
                            dialogTitle = getString("enableCameraHeader"),
                            continueBtnTitle = getString("enableCamera"),
                            continueBtnThemeKey = "decisionPopupDefaultBtn",
                            isDiscardBtnEnabled = false,
                            descriptionString = getString("enableCameraDescription"),
                            permissionType = Manifest.permission.CAMERA,
                            isOpenAppSettings = false,
                            permissionDeniedText = null
                        )
                    }
                }
            }

            // FILE MANAGER
            attachmentsAdapter = AttachmentAdapter(context!!, fileManager.getFiles(), this@EmergencyCreateReportFragment)
            // The fragment is passed in as the OnAttachmentDelete listener, so removing an item
            // from the list lands in deleteAttachments.
            attachedFilesRecyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            attachedFilesRecyclerView.adapter = attachmentsAdapter

            // The watcher only hides the description error once text appears; showing that error
            // is left to validation.
            descriptionEdittext.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s.toString().isNotEmpty()) {
                        if (messageValidation.visibility == View.VISIBLE) {
                            messageValidation.visibility = View.GONE
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }
            })

            // Nothing is sent unless validation passes; each failing check has already shown its
            // own message.
            sendReportBtn.setOnClickListener {
                if (validateCreateEmergencyForm()) {
                    binding.run {
                        sendRequest()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        removeSubtitleHeaderMenu()
    }

    /**
     * Turns every pending AttachmentVO into an AttachmentRequest; fileName, extension and fileSize
     * must be set, or the !! throws. Both add overloads set all three.
     */
    private fun sendRequest() {
        val attachmentList = arrayListOf<AttachmentRequest>()

        if (!fileManager.getFiles().isNullOrEmpty()) {
            for (file in fileManager.getFiles()) {
                attachmentList.add(
                    AttachmentRequest(
                        file.fileName!!,
                        file.extension!!,
                        "${file.contentByte}",
                        file.fileSize!!,
                        file.isUrl
                    )
                )
            }
        }

        // mLocation is set only by the location broadcast in onMapReady. Until the first broadcast
        // arrives no location is known, and none is shared.
        val hasLocation = this::mLocation.isInitialized
        // Example: if no broadcast has arrived, the request carries 0.0, 0.0, and isSharedLocation
        // below is false even when the checkbox is ticked.
        val location = if (hasLocation) LocationData(mLocation.latitude, mLocation.longitude) else LocationData(0.0, 0.0)

        // A blank id, such as the placeholder's empty id, is turned into null so that no campus is
        // sent.
        var selectedCampus = (binding.campusSpinner.selectedItem as Campus?)?.id

        if (selectedCampus.isNullOrBlank()){
            selectedCampus = null
        }

        val sendRequestData = EmergencyCreateRequest(
            id = serviceID,
            description = binding.descriptionEdittext.text.toString().trim(),
            location = location,
            attachments = attachmentList,
            isSharedLocation = binding.shareCurrentLocation.isChecked && hasLocation,
            campusId = selectedCampus
        )

        // The progress dialog stays up until the create observer dismisses it or the error
        // observer hides it.
        progressDialog.show(getString("fetchListAlert"))
        // The outcome arrives through the observeEmergencyCreate and observeEmergencyCreateError
        // observers registered in onViewCreated.
        viewModel.getEmergencyCreate(Templates.create.name, true, sendRequestData)
    }

    /**
     * Checks run in a fixed order and report one problem per press: a missing service gives a
     * dialog, a missing campus an inline error, an empty description an inline error, and a
     * too-short description a dialog. Only a form that passes all four returns true.
     */
    private fun validateCreateEmergencyForm(): Boolean {
        binding.run {
            if (!isServiceSelected) {
                showCreateOrDiscardDialog(
                    dialogTitle = getString("selectAlteasetOneService"),
                    continueBtnTitle = getString("ok"),
                    continueBtnThemeKey = "decisionPopupDefaultBtn",
                    isDiscardBtnEnabled = false,
                    requestCode = null,
                    hideCancelBtn = true
                )
            } else {
                if (isCampusEnabled){
                    val campusId = (campusSpinner.selectedItem as Campus?)?.id

                    // An unselected spinner (null item) and the blank placeholder both fail here.
                    if (campusId.isNullOrBlank()){
                        campusError.apply {
                            visibility = View.VISIBLE
                            text = getString("errorRequiredValidation")
                        }
                        return false
                    }
                }
                when {
                    // Trimming first means a description of only spaces counts as empty.
                    descriptionEdittext.text.toString().trim().isEmpty() -> {
                        messageValidation.apply {
                            this.visibility = View.VISIBLE
                            this.text = getString("errorRequiredValidation")
                        }
                    }
                    // Reached only when the trimmed text is non-empty. This counts the trimmed
                    // text, so "ab" is rejected and "abc" passes.
                    descriptionEdittext.text.toString().trim().length < 3 -> {
                        showCreateOrDiscardDialog(
                            dialogTitle = getString("descriptionShouldbemorethen3charecters"),
                            continueBtnTitle = getString("ok"),
                            continueBtnThemeKey = "decisionPopupDefaultBtn",
                            isDiscardBtnEnabled = false,
                            requestCode = null,
                            hideCancelBtn = true
                        )
                    }
                    else -> {
                        return true
                    }
                }
            }
        }
        // Reached by every failure branch that shows its message without returning.
        return false
    }

    /**
     * Variant of the shared dialog marked isPermission, carrying the permission type, an
     * open-settings switch and the denied text used by the settings prompt.
     */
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
        // Dismisses any dialog still showing so that the new one replaces it.
        createOrDiscardDialog?.let {
            it.dismiss()
            createOrDiscardDialog = null
        }
        createOrDiscardDialog = CreateOrDiscardDialogFragment(
            theme = theme,
            dialogTitle = dialogTitle,
            continueBtnTitle = continueBtnTitle,
            discardBtnTitle = getString("cancel"),
            continueBtnThemeKey = continueBtnThemeKey,
            isDiscardBtnEnabled = isDiscardBtnEnabled,
            mCommunication = this,
            isPermission = true,
            descriptionString = descriptionString,
            permissionType = permissionType,
            openSettings = isOpenAppSettings,
            permissionDeniedText = permissionDeniedText
        ).apply { show(this@EmergencyCreateReportFragment.childFragmentManager, "CreateOrDiscardDialog") }
    }

    override fun navigateToAppSettings() {
        openAppSettings()
    }

    /**
     * Handles the PermissionService result. onRefuse examines only the first refused permission
     * and acts only when the system will not show a rationale for it again. In that case it offers
     * a dialog that leads to the app settings page.
     */
    private val callback = object : PermissionService.Callback {
        override fun onRefuse(refusePermissions: ArrayList<String>) {
            if (!shouldShowRequestPermissionRationale(refusePermissions[0])) {
                mPermissionType = refusePermissions
                if (mPermissionType[0] == Manifest.permission.READ_EXTERNAL_STORAGE) {
                    showPermissionInfoDialog(
                        dialogTitle = getString("permissionPopUpAlertTitle"),
                        continueBtnTitle = getString("openSettings"),
                        continueBtnThemeKey = "decisionPopupDefaultBtn",
                        isDiscardBtnEnabled = false,
                        descriptionString = getString("permissionPopUpAlertDescription"),
                        permissionType = null,
                        isOpenAppSettings = true,
                        permissionDeniedText = getString("deviceReadAccess")
                    )
                } else if (mPermissionType[0] == Manifest.permission.CAMERA) {
                    showPermissionInfoDialog(
                        dialogTitle = getString("permissionPopUpAlertTitle"),
                        continueBtnTitle = getString("openSettings"),
                        continueBtnThemeKey = "decisionPopupDefaultBtn",
                        isDiscardBtnEnabled = false,
                        descriptionString = getString("permissionPopUpAlertDescription"),
                        permissionType = null,
                        isOpenAppSettings = true,
                        permissionDeniedText = getString("deviceCamera")
                    )
                }
            }
        }

        // Each flag is cleared before its action runs, so a second onFinally call does not reopen
        // the picker or the camera.
        override fun onFinally() {
            if (fileReadPermissionProvided) {
                fileReadPermissionProvided = false
                openFileFromSystem()
            }
            if (cameraPermissionProvided) {
                cameraPermissionProvided = false
                requestImage()
            }
        }
    }

    /**
     * Every permission result goes through PermissionService.handler with the shared callback,
     * whatever the requestCode.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        PermissionService.handler(callback, grantResults, permissions)
    }

    private fun showCreateOrDiscardDialog(
        dialogTitle: String,
        continueBtnTitle: String,
        continueBtnThemeKey: String,
        isDiscardBtnEnabled: Boolean,
        requestCode: String?,
        hideCancelBtn: Boolean
    ) {
        createOrDiscardDialog?.let {
            it.dismiss()
            createOrDiscardDialog = null
        }
        createOrDiscardDialog = CreateOrDiscardDialogFragment(
            theme = theme,
            dialogTitle = dialogTitle,
            continueBtnTitle = continueBtnTitle,
            discardBtnTitle = getString("cancel"),
            continueBtnThemeKey = continueBtnThemeKey,
            isDiscardBtnEnabled = isDiscardBtnEnabled,
            mCommunication = this,
            hideBtnDiscard = hideCancelBtn,
            requestCode = requestCode
        ).apply { show(this@EmergencyCreateReportFragment.childFragmentManager, "CreateOrDiscardDialog") }
    }

    override fun onClickContinue() {
    }

    override fun onClickDiscard() {
    }

    /**
     * Only the success dialog carries REQUEST_CODE_CREATE_REQUEST, so its OK button tells the
     * template controller that the report was created. The controller must implement
     * CreateRequestToTemplateContract, or the cast throws.
     */
    override fun onClickContinue(requestCode: String) {
        if (requestCode == REQUEST_CODE_CREATE_REQUEST) {
            (getTemplateController() as CreateRequestToTemplateContract).onCreateRequestSucess()
        }
    }

    /**
     * Maps the permission named by the dialog to an entry of PermissionConstants().PERMISSIONS and
     * asks PermissionService for it; the result reaches callback.
     */
    override fun onClickAllowPermission(permissionType: String) {
        when (permissionType) {
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                activity?.let {
                    PermissionService(it as Activity, this)
                        .request(
                            arrayOf(PermissionConstants().PERMISSIONS[24]),
                            callback
                        )
                }
            }
            Manifest.permission.CAMERA -> {
                activity?.let {
                    PermissionService(it as Activity, this)
                        .request(
                            arrayOf(PermissionConstants().PERMISSIONS[5]),
                            callback
                        )
                }
            }
        }
    }

    /**
     * The three checks are independent ifs, not else-if: a file-picker result, a return under
     * request code 100, and a camera result. Each one tests its own request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == PICKFILE_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            addFileToAttachmentList(data?.data)
        }

        // After returning under request code 100, the open dialog is dismissed if the first
        // refused permission has since been granted.
        if (requestCode == 100) {
            if (ContextCompat.checkSelfPermission(
                    context!!,
                    mPermissionType[0]
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                createOrDiscardDialog?.dismiss()
            }
        }

        // A file pick is handled above; the camera branch below runs only when no URI came back,
        // in which case the photo is read from mediaPicker's path.
        val uri = if (data?.data != null) data.data else null

        if (requestCode == MediaPicker.PICK_A_PICTURE && resultCode == Activity.RESULT_OK && uri == null) {
            addFileToAttachmentList(mediaPicker.getCurrentPhotoPath())
        }
    }

    /**
     * Resolves the URI with getUriFile and builds a base64-encoded AttachmentVO. The file is added
     * only if fileManager still has room for its size, otherwise the limit dialog is shown; then
     * the list visibility and the adapter are refreshed.
     */
    private fun addFileToAttachmentList(fileUri: Uri?) {
        if (fileUri == null) {
            MooLog.d(TAG, "Failed to get file uri")
            return
        }

        val file = getUriFile(fileUri, requireContext())
        if (file == null) {
            MooLog.d(TAG, "Failed to get information from uri: '$fileUri'")
            return
        }

        fileManager.also { fm ->
            val vo = AttachmentVO().apply {
                path = file.uri.toString()
                size = file.size
                fileName = file.name

                contentByte = getBase64(file, requireContext(), 0)
                isUrl = false
                extension = file.extension
                fileSize = fm.humanReadableByteCount(file.size)
            }

            // A rejected file is dropped; it is not queued for later.
            if (fm.hasSizeAvailable(file.size)) {
                fm.addFile(vo)
            } else {
                showFileLimitReached()
            }
        }

        binding.run {
            when (fileManager.getFiles().isEmpty()) {
                // INVISIBLE keeps the list's space in the layout, unlike GONE.
                true -> attachedFilesRecyclerView.visibility = View.INVISIBLE
                else -> attachedFilesRecyclerView.visibility = View.VISIBLE
            }
        }

        // The adapter is reloaded only when attachments exist.
        if (fileManager.getFiles().isNullOrEmpty()) {
            MooLog.d(TAG, "FileManager is empty")
        } else {
            MooLog.d(TAG, "FileManager: ${fileManager.getFiles()}")
            attachmentsAdapter?.loadItems(fileManager.getFiles())
            attachmentsAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Path overload used for camera photos. It reads the file directly and encodes it through
     * fileManager. Any exception while reading is only logged, and the attachment list is left as
     * it was.
     */
    private fun addFileToAttachmentList(filePath: String?) {

        if (filePath != null) {
            try {
                val file = File(filePath)
                with(AttachmentVO()) {
                    this.path = file.path
                    this.size = file.length()
                    this.fileName = file.name
                    this.contentByte = fileManager.getBytesEncoded(file)
                    this.isUrl = false

                    this.extension = fileManager.getExtension(file.name)
                    this.fileSize = fileManager.humanReadableByteCount(file.length())

                    // Uses the same size rule as the URI overload: a file that does not fit shows
                    // the limit dialog instead of being added.
                    if (fileManager.hasSizeAvailable(file.length())) {
                        fileManager.addFile(this)
                    } else {
                        showFileLimitReached()
                    }
                    binding.run {
                        when (fileManager.getFiles().isEmpty()) {
                            true -> attachedFilesRecyclerView.visibility = View.INVISIBLE
                            else -> attachedFilesRecyclerView.visibility = View.VISIBLE
                        }
                    }
                }

            } catch (ex: Exception) {
                MooLog.d(TAG, ex.message.toString())
            }
        }

        // As in the URI overload, the adapter is refreshed only when attachments exist.
        if (fileManager.getFiles().isNullOrEmpty()) {
        } else {
            fileManager.getFiles()?.let { attachmentsAdapter?.loadItems(it) }
            attachmentsAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Unlike the add paths, the adapter is reloaded even when the list becomes empty, so removing
     * the last attachment clears it from the screen.
     */
    override fun deleteAttachments(attachments: AttachmentVO) {
        fileManager.removeFile(attachments)
        binding.run {
            when (fileManager.getFiles().isEmpty()) {
                true -> attachedFilesRecyclerView.visibility = View.INVISIBLE
                else -> attachedFilesRecyclerView.visibility = View.VISIBLE
            }
        }
        attachmentsAdapter?.loadItems(fileManager.getFiles())
        attachmentsAdapter?.notifyDataSetChanged()
    }

    /**
     * Limit dialog with a single button; it carries REQUEST_CODE_FILE_LIMIT, which onClickContinue
     * does not act on.
     */
    private fun showFileLimitReached() {
        showCreateOrDiscardDialog(
            dialogTitle = getString("fileLimitReached"),
            continueBtnTitle = getString("fileLimitReachedButton"),
            continueBtnThemeKey = "decisionPopupDefaultBtn",
            isDiscardBtnEnabled = false,
            requestCode = REQUEST_CODE_FILE_LIMIT,
            hideCancelBtn = true
        )
    }

    /**
     * The chosen file returns to onActivityResult under PICKFILE_RESULT_CODE; if the picker cannot
     * be started, the error is only logged.
     */
    private fun openFileFromSystem() {
        try {
            startActivityForResult(FileProvider.getIntent(), PICKFILE_RESULT_CODE)
        } catch (ex: java.lang.Exception) {
            MooLog.e(TAG, ex.message.toString())
        }
    }

    /**
     * The map fragment must exist in the layout under R.id.map; getMapAsync calls onMapReady once
     * the map is ready.
     */
    private fun initMap() {
        supportMapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        supportMapFragment.getMapAsync(this)
    }

    /**
     * Asks GpsUtils to turn on GPS and starts LocationUpdatesService from its callback. It then
     * enables the my-location layer without its button and registers a local receiver for
     * Constants.LOCATION_FILTER. Each broadcast stores the "locationData" Location and centres the
     * map on it at zoom level 15.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        // Ask Permission For GPS Location on Location dialog
        GpsUtils(context!!).turnGPSOn(object : GpsUtils.onGpsListener {
            override fun gpsStatus(isGPSEnable: Boolean) {
                // The service starts whatever isGPSEnable reports.
                context!!.startService(Intent(context, LocationUpdatesService::class.java))
            }
        })

        googleMapLayout = googleMap
        // The Maps SDK requires location permission to be granted before the my-location layer is
        // enabled.
        googleMap.isMyLocationEnabled = true
        googleMapLayout.uiSettings.isMyLocationButtonEnabled = false

        LocalBroadcastManager.getInstance(context!!).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                mLocation = intent.getParcelableExtra<Location>("locationData")
                val lng = LatLng(mLocation.latitude, mLocation.longitude)
                if (googleMapLayout != null)
                    googleMapLayout.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            lng,
                            15F
                        )
                    )
            }
        }.also { locationReceiver = it }, IntentFilter(Constants.LOCATION_FILTER))
    }

    /**
     * Examples: 8 services give a 2-row horizontal grid, 5 services give 3 columns with 2 rows,
     * and 2 services give one horizontal row.
     */
    fun updateServiceSelector(mainList: List<ServiceList>) {
        // More than 6 services use a 2-row horizontal grid. From 4 to 6 use a vertical 3-column
        // grid. 3 or fewer use a single horizontal row. The item decoration of an earlier call is
        // replaced, not added to.
        if (binding.servicesRecyclerview.itemDecorationCount > 0) binding.servicesRecyclerview.removeItemDecorationAt(0)
        if (mainList.size > 3) {
            if (mainList.size > 6) {
                binding.servicesRecyclerview.apply {
                    layoutManager = GridLayoutManager(
                        this@EmergencyCreateReportFragment.context,
                        2,
                        GridLayoutManager.HORIZONTAL,
                        false
                    )
                }
            } else {
                binding.servicesRecyclerview.apply {
                    layoutManager =
                        GridLayoutManager(this@EmergencyCreateReportFragment.context, 3)
                }
            }
            binding.servicesRecyclerview.addItemDecoration(
                ItemOffsetDecoration(
                    context!!,
                    R.dimen.eight_dp
                )
            )
        } else {
            binding.servicesRecyclerview.apply {
                layoutManager =
                    GridLayoutManager(
                        this@EmergencyCreateReportFragment.context,
                        1,
                        GridLayoutManager.HORIZONTAL,
                        false
                    )
            }
            binding.servicesRecyclerview.addItemDecoration(
                ItemOffsetDecoration(
                    context!!,
                    R.dimen.eight_dp
                )
            )
        }
        // A new adapter is built on every call, with this fragment as listener, so a tap lands in
        // onServiceItemSelectedListener.
        val adapter =
            ServicesSelectionAdapter(
                this,
                mainList, this as OnServiceSelected
            )
        binding.servicesRecyclerview.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they detach with the view. The services
     * request is issued after all of them are registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.observeServiceSOS().observe(viewLifecycleOwner, Observer { data ->
            data.list.filter { it.type == "report" }.let { list ->
                if (data.campusList.isNotEmpty()) {
                    isCampusEnabled = true
                    binding.run {
                        campusSpinner.adapter = SpinnerAdapter(
                            requireContext(),
                            viewResources,
                            ArrayList(data.campusList).apply {
                                // A blank Campus is placed at index 0 as the spinner's starting
                                // item; campus validation rejects it until the user picks a real
                                // campus.
                                add(0, Campus("", ""))
                            }
                        )
                        campusGroup.visibility = View.VISIBLE
                    }
                } else {
                    isCampusEnabled = false
                    binding.campusGroup.visibility = View.GONE
                }
                updateServiceSelector(list)
            }
        })
        viewModel.observeLastUpdateList()
            .observe(viewLifecycleOwner, Observer<Timestamp> {
                lastUpdateEmergency = it
                setLastUpdate(lastUpdateEmergency)
            })
        viewModel.observeEmergencyCreate()
            .observe(viewLifecycleOwner, Observer<CreateEmergencyData> {
                // Guarded so the dismiss only runs once onCreateView has created the dialog.
                if (this::progressDialog.isInitialized)
                    progressDialog.dismissDialog()
                // An absent or empty error list counts as success, and a success result must carry
                // a message, or the !! throws.
                if (it.errors.isNullOrEmpty()) {
                    messageText = it.message!!
                    showCreateOrDiscardDialog(
                        dialogTitle = messageText,
                        continueBtnTitle = getString("ok"),
                        continueBtnThemeKey = "decisionPopupDefaultBtn",
                        isDiscardBtnEnabled = false,
                        requestCode = REQUEST_CODE_CREATE_REQUEST,
                        hideCancelBtn = true
                    )
                } else {
                    // Failed results show a generic error dialog with no request code, so its OK
                    // button does nothing further.
                    showCreateOrDiscardDialog(
                        dialogTitle = getString("errorPopupText"),
                        continueBtnTitle = getString("ok"),
                        continueBtnThemeKey = "decisionPopupDefaultBtn",
                        isDiscardBtnEnabled = false,
                        requestCode = null,
                        hideCancelBtn = true
                    )
                    MooLog.d("TAG", "ERROR WHILE SENDING MESSAGE")
                }
            })
        viewModel.observeEmergencyCreateError()
            .observe(viewLifecycleOwner, Observer<Exception> {
                // A thrown error hides the progress dialog and shows the exception message as a
                // short toast.
                progressDialog.hide()
                Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            })
        // Triggers the service list load that the first observer above turns into the picker and
        // the campus spinner.
        viewModel.getServiceSOS("services", false)
    }

    /**
     * Stops the location service started in onMapReady; this is tied to the fragment's
     * destruction, not to its view's.
     */
    override fun onDestroy() {
        super.onDestroy()
        val serviceIntent = Intent(context, LocationUpdatesService::class.java)
        context?.stopService(serviceIntent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops broadcasts from moving the map of a destroyed view; a new view
        // registers its own receiver in onMapReady.
        locationReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        locationReceiver = null
        _binding = null
    }

    /**
     * Every style key is optional; a missing style or a missing colour leaves that view with its
     * layout defaults.
     */
    private fun applyTheme() {
        theme.getStyle("selectServiceLabel")?.let {
            binding.serviceLabel.setStyle(it)
        }

        theme.getStyle("detailLabel")?.let {
            binding.run {
                serviceDescriptionLabel.setStyle(it)
                serviceCampusLabel.setStyle(it)
            }
        }

        theme.getStyle("messageEditText")?.let {
            binding.descriptionEdittext.setStyle(it)
        }

        theme.getStyle("editTextHint")?.let {
            it.fontColor?.let { hintColor ->
                binding.descriptionEdittext.setHintTextColor(hintColor)
            }
        }

        theme.getStyle("sharePictureLabel")?.let {
            binding.sharePictureLabel.setStyle(it)
        }

        theme.getStyle("sendButton")?.let {
            binding.sendReportBtn.setStyle(it)
        }

        theme.getStyle("shareLocationLabel")?.let {
            it.fontColor?.let { fontColor ->
                binding.shareCurrentLocation.setTextColor(fontColor)
            }
        }

        // The background colour is also applied to the campus card and the spinner popup, so the
        // dropdown matches the page.
        theme?.let {
            it.getStyle("bg")?.let { bgStyle ->
                bgStyle.backgroundColor?.let { bgColor ->
                    binding.scrollView.setBackgroundColor(bgColor)

                    val mDrawable = ShapeDrawable()
                    val paint = mDrawable.paint
                    paint.color =
                        Color.RED

                    binding.run {
                        campusSpinnerContainer.setCardBackgroundColor(bgColor)
                        campusSpinner.setPopupBackgroundDrawable(ColorDrawable(
                            bgColor
                        ))
                    }
                }
            }
        }

        // The two inline error labels share one style.
        theme.getStyle("errorLabel")?.let {
            binding.run {
                this.messageValidation.setStyle(it)
                this.campusError.setStyle(it)
            }
        }
    }

    /**
     * Later taps overwrite serviceID, so the service picked last is the one sent.
     */
    override fun onServiceItemSelectedListener(data: ServiceList) {
        serviceID = data.id
        isServiceSelected = true
    }

    /**
     * The camera result returns to onActivityResult under MediaPicker.PICK_A_PICTURE.
     */
    private fun requestImage() {
        context?.run {
            startActivityForResult(
                mediaPicker.requestCamera(this),
                MediaPicker.PICK_A_PICTURE
            )
        }
    }

    /**
     * MIME type strings, the file-picker request code checked in onActivityResult, and the log tag
     * used throughout this fragment.
     */
    companion object {
        const val TEXT = "text/*"
        const val IMAGE = "image/*"
        const val AUDIO = "audio/*"
        const val PDF = "application/pdf"
        const val DOC = "application/msword"
        const val DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        const val XLS = "application/vnd.ms-excel"
        const val PICKFILE_RESULT_CODE = 999
        private const val TAG = "MooFragment"
    }

    var mCurrentPhotoPath: String? = null

    private val REQUEST_TAKE_PHOTO = 1
}
