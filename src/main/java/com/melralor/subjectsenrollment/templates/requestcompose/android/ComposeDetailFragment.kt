/*
 * Shows a form for writing a request about one course item and submits it through the
 * activity-scoped SubjectsEnrollmentViewModel. onCreate reads a RequestItem and RequestData from
 * the fragment arguments. onCreateView uses them to fill the header and course labels and to apply
 * theme styles. The send button validates the message, shows a progress dialog and asks the view
 * model to submit a SendRequest. Two observed streams, one for success and one for error, dismiss
 * the progress dialog and show a CreateOrDiscardDialogFragment tagged "success" or "failed". That
 * dialog calls back into this fragment, and only the "success" continue leaves the screen.
 */
package com.melralor.subjectsenrollment.templates.requestcompose.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.Navigator
import com.melralor.core.ui.components.CreateOrDiscardDialogCommunication
import com.melralor.core.ui.components.CreateOrDiscardDialogFragment
import com.melralor.core.ui.components.MooProgressDialog
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentRequestcomposeFragmentBinding
import com.melralor.subjectsenrollment.module.android.SubjectsEnrollmentViewModel
import com.melralor.subjectsenrollment.module.data.RequestData
import com.melralor.subjectsenrollment.module.data.RequestItem
import com.melralor.subjectsenrollment.module.data.SendRequest
import com.melralor.subjectsenrollment.templates.ComposeDetailToTemplateContract

/**
 * Implements CreateOrDiscardDialogCommunication because showCreateOrDiscardDialog passes this
 * fragment as the dialog's listener, so the onClick callbacks at the bottom receive the user's
 * choice.
 */
class ComposeDetailFragment : MooFragment(), CreateOrDiscardDialogCommunication {
    private lateinit var viewModel: SubjectsEnrollmentViewModel
    /**
     * Assigned only in onCreate from the arguments; if the argument is absent, the first read in
     * onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var requestItem: RequestItem
    private lateinit var requestData: RequestData
    /**
     * Keeps the currently shown dialog so a new call can dismiss it before replacing it.
     */
    private var requestSendDialogFragment: RequestSendDialogFragment? = null
    private lateinit var mContext: Context
    private var createOrDiscardDialog: CreateOrDiscardDialogFragment? = null
    private var _binding: SubjectsenrollmentRequestcomposeFragmentBinding? = null
    private lateinit var progressDialog: MooProgressDialog
    /**
     * Overwritten with the RequestData URL on every info-icon click.
     */
    private var urlStr = ""

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    companion object {
        const val TAG = "ComposeDetailFragment"
        /**
         * Argument keys whose values must be a Serializable RequestItem and RequestData, or the
         * casts in onCreate throw ClassCastException.
         */
        const val REQUEST_ITEM_ARGUMENT = "requestITEM"
        const val REQUEST_DATA_ARGUMENT = "requestDATA"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getSerializable(REQUEST_ITEM_ARGUMENT)?.let { item -> requestItem = item as RequestItem }
        }
        arguments?.let {
            it.getSerializable(REQUEST_DATA_ARGUMENT)?.let { data -> requestData = data as RequestData }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SubjectsenrollmentRequestcomposeFragmentBinding.inflate(inflater, container, false)
        val root: View = binding.root
        // The fragment is attached while onCreateView runs, so context and activity are non-null
        // here.
        mContext = context!!
        // Scoping to the activity makes this fragment share one view model instance with the other
        // fragments of the same activity.
        viewModel = ViewModelProviders.of(activity!!).get(SubjectsEnrollmentViewModel::class.java)
        binding.headerLayout.moreinfoURL.setImage(getImage("infoicon"))
        binding.headerLayout.requestHeader.setText(getString("requestHeader"))
        binding.headerLayout.requestLabel.setText(getString("requestHeaderLabel"))
        binding.messageEdittext.setHint(getString("requestDetailHint"))
        binding.sendBtn.setText(getString("sendRequest"))
        binding.cancel.setText(getString("cancelRequest"))
        // requestItem must already be set by onCreate, which runs before onCreateView.
        binding.courseName.setText(requestItem.title)
        binding.courseCode.setText(requestItem.code)
        progressDialog = MooProgressDialog(context!!)
        // Must run after inflation because applyTheme writes through binding.
        applyTheme()

        // The info icon is shown only for a non-null, non-empty URL. A GONE view gets no clicks,
        // so the click handler below only runs when infoUrl has a value.
        if(!requestData.infoUrl.isNullOrEmpty()){
            binding.headerLayout.moreinfoURL.visibility = View.VISIBLE
        }else{
            binding.headerLayout.moreinfoURL.visibility = View.GONE
        }

        binding.headerLayout.moreinfoURL.setOnClickListener {
            urlStr = requestData.infoUrl!!
            if (urlStr.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlStr))
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val packageManager: PackageManager = AndroidApplication.applicationContext().packageManager
                // resolveActivity returns null when no installed app handles the URI; in that case
                // the click does nothing instead of throwing ActivityNotFoundException.
                val resolveInfo = packageManager.resolveActivity(intent, 0)
                if (resolveInfo != null) {
                    AndroidApplication.applicationContext().startActivity(intent)
                }
            }
        }
        // Cancelling reports false through ComposeDetailToTemplateContract; the cast fails if
        // templateController does not implement that contract.
        binding.cancel.setOnClickListener {
            val cancelClick = {
                (templateController as ComposeDetailToTemplateContract).onMessageSentSucess(false)
            }

            cancelClick()
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the root view take focus so the message field is not focused when the screen
        // opens.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Hides the validation label as soon as any text is typed. Spaces alone also hide it, but
        // validateMessageForm trims and shows it again on send.
        binding.messageEdittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isNotEmpty()) {
                    if (binding.messageValidation.visibility == View.VISIBLE) {
                        binding.messageValidation.visibility = View.GONE
                    }
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Success path, tied to viewLifecycleOwner so updates stop once this view is destroyed.
        viewModel.observeComposeDetail().observe(viewLifecycleOwner, Observer { enrollment ->

            if (::progressDialog.isInitialized) progressDialog.dismissDialog()
            var popUpMessage = enrollment.statusMessage

            // A null or blank statusMessage falls back to the "requestCreated" text.
            if(popUpMessage.isNullOrBlank()){
                popUpMessage = getString("requestCreated")
            }

            // The request code "success" is what makes onClickContinue navigate back; the discard
            // button is disabled.
            showCreateOrDiscardDialog(
                popUpMessage,
                getString("ok"),
                "decisionPopupDefaultBtn", // KEY for theme
                false, "success")
        })


        viewModel.observeComposeDetailError().observe(viewLifecycleOwner, Observer { e ->
            if (::progressDialog.isInitialized) progressDialog.dismissDialog()
            // mContext is the host activity, so the cast holds; the keyboard is hidden so the
            // error dialog is not covered.
            hideSoftKeyboard(mContext as Activity)
            // An error without a message only dismisses the progress dialog and shows no dialog.
            if(e.message != null) {
                showCreateOrDiscardDialog(
                    e.message!!,
                    getString("ok"),
                    "decisionPopupDefaultBtn", // KEY for theme
                    false, "failed"
                )
            }
        })

        binding.sendBtn.setOnClickListener {
            sendRequest()
        }
    }

    /**
     * The message is sent untrimmed; only validation trims it. The progress dialog stays open
     * until one of the two observers above fires.
     */
    private fun sendRequest() {
        if (validateMessageForm()) {
            val code = requestItem.code
            val type = requestItem.type
            val message = binding.messageEdittext.text.toString()
            val requestModel = SendRequest(code, type, message)
            progressDialog.show(getString("sending"))
            viewModel.getComposeDetail(true, requestModel)
        }
    }

    /**
     * Fails when the message is empty after trimming; for example, "   " shows the required-field
     * error and returns false.
     */
    private fun validateMessageForm(): Boolean {
        var valid = true

        val message = binding.messageEdittext.text.toString()
        if (message.trim().isEmpty()) {
            binding.messageValidation.visibility = View.VISIBLE
            binding.messageValidation.setText(getString("errorRequiredValidation"))
            valid = false
        }
        return valid
    }

    /**
     * Replaces any open send dialog with a new RequestSendDialogFragment that receives the two
     * strings under the keys "requestSentNo" and "requestSentMessage".
     */
    private fun showRequestDialog(requestSentNoStr: String, requestSentMessageStr: String) {
        requestSendDialogFragment?.dismiss()
        requestSendDialogFragment = null
        requestSendDialogFragment = RequestSendDialogFragment().apply {
            arguments = Bundle().apply {
                putString("requestSentNo", requestSentNoStr)
                putString("requestSentMessage", requestSentMessageStr)
            }
        }
        requestSendDialogFragment!!.show(childFragmentManager, "requestSendDialogFragment")
    }

    private fun showCreateOrDiscardDialog(dialogTitle: String, continueBtnTitle: String, continueBtnThemeKey: String, isDiscardBtnEnabled: Boolean, requestCode: String) {
        // Dismissing the previous dialog first means at most one tracked dialog is open; for
        // example, a quick error after a success replaces the success dialog.
        createOrDiscardDialog?.dismiss()
        createOrDiscardDialog = null
        // requestCode travels with the dialog and comes back in onClickContinue(requestCode),
        // which is how this fragment tells success from failure.
        createOrDiscardDialog = CreateOrDiscardDialogFragment(
                theme, dialogTitle, continueBtnTitle, getString("cancel"), continueBtnThemeKey, isDiscardBtnEnabled, this,
                requestCode = requestCode)
        createOrDiscardDialog!!.show(childFragmentManager, "CreateOrDiscardDialog")
    }

    private fun hideSoftKeyboard(activity: Activity) {
        // Closes the soft keyboard using the token of the activity's currently focused view.
        val inputMethodManager: InputMethodManager = activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
                activity.currentFocus?.windowToken, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references; any binding access after this throws through the !!
        // getter.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    /**
     * Each style key is optional, and a missing key leaves that view's layout defaults. For the
     * header, app bar and hint, only the background or font color is applied, and only if the
     * style defines it.
     */
    private fun applyTheme() {
        val requestHeader = this.theme.getStyle("requestHeader")
        if (requestHeader != null) {
            binding.headerLayout.requestHeader.setStyle(requestHeader)
        }

        val requestLabel = this.theme.getStyle("requestLabel")
        if (requestLabel != null) {
            binding.headerLayout.requestLabel.setStyle(requestLabel)
        }

        val errorLabel = this.theme.getStyle("errorLabel")
        if (errorLabel != null) {
            binding.messageValidation.setStyle(errorLabel)
        }

        val requestDetailHeader = this.theme.getStyle("requestDetailHeader")
        if (requestDetailHeader != null) {
            requestDetailHeader.backgroundColor?.let { binding.requestDetailHeader.setBackgroundColor(it) }
        }

        val bg = this.theme.getStyle("bg")
        if (bg != null) {
            bg.backgroundColor?.let { binding.appBarLayout.setBackgroundColor(it) }
        }

        val courseName = this.theme.getStyle("courseName")
        if (courseName != null) {
            binding.courseName.setStyle(courseName)
        }

        val courseCode = this.theme.getStyle("courseCode")
        if (courseCode != null) {
            binding.courseCode.setStyle(courseCode)
        }

        val detailLabel = this.theme.getStyle("detailLabel")
        if (detailLabel != null) {
            binding.detailLabel.setStyle(detailLabel)
        }

        val messageEditText = this.theme.getStyle("messageEditText")
        if (messageEditText != null) {
            binding.messageEdittext.setStyle(messageEditText)
        }

        val editTextHint = this.theme.getStyle("editTextHint")
        if (editTextHint != null) {
            editTextHint.fontColor?.let { binding.messageEdittext.setHintTextColor(it) }
        }

        val submitButton = this.theme.getStyle("submitButton")
        if (submitButton != null) {
            binding.sendBtn.setStyle(submitButton)
        }

        val cancelBtn = this.theme.getStyle("cancelBtn")
        if (cancelBtn != null) {
            binding.cancel.setStyle(cancelBtn)
        }
    }

    /**
     * Does nothing; this fragment acts only on the request-code variant below.
     */
    override fun onClickContinue() {

    }

    /**
     * Only "success" triggers a back press on the current activity to leave the compose screen;
     * "failed" keeps the form so the user can retry.
     */
    override fun onClickContinue(requestCode: String) {
        if (requestCode.equals("success")) {
            Navigator.currentActivity.onBackPressed()
        }
    }

    /**
     * Does nothing; both dialogs shown here are created with the discard button disabled.
     */
    override fun onClickDiscard() {

    }
}
