/*
 * Renders one portrait credential card per program of the profile's first role, as a RecyclerView
 * adapter. Each bind fills the photo, name, role, enrollment number, program, campus, a barcode or
 * QR image chosen by isQr, and an optional due date. It then loads icons from the host fragment
 * and applies theme styles last. The host fragment supplies strings and image resource ids by key,
 * and the theme supplies styles by identifier. Header buttons go back through Navigator or cast
 * the host to CredentialPortraitDialogFragment to switch to the landscape credential or the
 * profile.
 */
package com.melralor.profile.dialog.credentialPortrait.ui

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.getFormattedDate
import com.melralor.core.utils.getLocale
import com.melralor.profile.R
import com.melralor.profile.module.data.ProfileWidgetData
import com.melralor.profile.module.data.Program

/**
 * CredentialPortraitAdapter
 * @param mooDialog MooDialog object dialog that is holding this adapter
 * @param profileData ProfileWidgetData object that holds all data related to the user.
 * */
class CredentialPortraitAdapter(private val mooDialog: MooFragment,
                                var profileData: ProfileWidgetData,
                                val context: Context,
                                val theme: MooTheme,
                                val isQr: Boolean = false) : RecyclerView.Adapter<CredentialPortraitAdapter.ViewHolder>() {
    /**
     * Inflates the row with attachToRoot false, because RecyclerView attaches the returned view
     * itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.profile_credential_portrait_row_view, parent, false)
        return ViewHolder(view)
    }

    /**
     * Counts only the first role's programs, so a role with two programs yields two cards. It
     * assumes roles holds at least one entry.
     */
    override fun getItemCount(): Int {
        return profileData.institutionalInformation.roles[0].programs.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Reads the same list that getItemCount counts, so every position in range maps to one
        // program.
        val program: Program = profileData.institutionalInformation.roles[0].programs[position]
        // Listeners are set again on every bind because holders are recycled across positions.
        holder.closeDialog.setOnClickListener {
            this.dismissDialog()
        }

        holder.idCardButton.setOnClickListener {
            this.loadCredential()
        }


        holder.profileButton.setOnClickListener {
            this.loadMyProfile()
        }

        // Looks up one placeholder id and uses it for a missing photo and as the loading fallback
        // for a remote photo.
        val placeHolder: Int = mooDialog.getImage(identifier = "placeholder")
        // A null URL, an empty one or the literal text "null" all count as no photo and show the
        // placeholder.
        profileData.personalInformation.image?.let { url ->

            if (url.isNotEmpty() && url != "null") {
                holder.userImage.fromUrl(url = url, placeHolder = placeHolder)
            } else {
                holder.userImage.setImage(placeHolder)
            }
        } ?: kotlin.run {
            holder.userImage.setImage(placeHolder)
        }



        holder.userName.text = getStudentName(profileData)
        // Shows the role uppercased in the application's locale. Only for the role "Profesor" (any
        // case) does a blank enrollment id hide both the label and the value. Other roles keep
        // whatever visibility the layout or an earlier bind left.
        profileData.institutionalInformation.roles[0].roleDescription?.let {
            holder.studentRole.text = it.uppercase(getLocale(AndroidApplication.applicationContext()))
            if (it.equals("Profesor", ignoreCase = true)) {
                if (program.enrollmentId.isNullOrBlank()){
                    holder.enrollmentID.visibility = View.GONE
                    holder.enrollmentId.visibility = View.GONE
                }else{
                    holder.enrollmentID.visibility = View.VISIBLE
                    holder.enrollmentId.visibility = View.VISIBLE
                }

            }
        }
        // Sets the enrollment label here and again in setTextScreen, so both writes show the same
        // string.
        holder.enrollmentId.text =   mooDialog.getString(string = "enrollmentId")
        holder.enrollmentID.text = program.enrollmentId
        holder.programName.text = program.programName
        holder.campusName.text = program.campusName

        // Both branches load the same barcode URL and differ only in which card is visible and
        // where the due date sits. With QR it is centered, and with a barcode it is aligned to the
        // end.
        if (isQr) {
            holder.dueDateContainer.gravity = Gravity.CENTER
            holder.qrcode.fromUrl(profileData.personalInformation.barcode)
            holder.cvBarcode.visibility = View.GONE
            holder.cvQrCode.visibility = View.VISIBLE
        } else {
            holder.dueDateContainer.gravity = Gravity.END
            holder.barcode.fromUrl(profileData.personalInformation.barcode)
            holder.cvBarcode.visibility = View.VISIBLE
            holder.cvQrCode.visibility = View.GONE
        }

        // Tapping the QR card opens a full-screen dialog that shows the same barcode URL enlarged.
        // Its back icon dismisses the dialog. The "imageZoomBg" style tints the background only if
        // it defines a color, otherwise the layout's background stays.
        holder.cvQrCode.setOnClickListener{
            val dialog: Dialog = Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
            dialog.setContentView(R.layout.dialog_qrbarcodezoom_layout)
            dialog.show()
            val qrzoomHolder = dialog.findViewById<RelativeLayout>(R.id.zoomQRBarcodeHolder)
            val closeDialog = dialog.findViewById<MooImage>(R.id.closeDialogZoom)
            val qrImageLarge = dialog.findViewById<MooImage>(R.id.qrLarge)
            qrImageLarge.fromUrl(profileData.personalInformation.barcode)
            closeDialog.setImage(mooDialog.getImage(identifier = "back_icon"))
            closeDialog.setOnClickListener {
                dialog.dismiss()
            }

            theme.getStyle(identifier = "imageZoomBg")?.let { themeStyle ->
                themeStyle.backgroundColor?.let { it -> qrzoomHolder.setBackgroundColor(it) }
            }

        }

        // Same zoom dialog as the QR card, opened from the barcode card, so a change to one
        // handler likely needs the same change here.
        holder.cvBarcode.setOnClickListener{
            val dialog: Dialog = Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
            dialog.setContentView(R.layout.dialog_qrbarcodezoom_layout)
            dialog.show()
            val qrzoomHolder = dialog.findViewById<RelativeLayout>(R.id.zoomQRBarcodeHolder)
            val closeDialog = dialog.findViewById<MooImage>(R.id.closeDialogZoom)
            val qrImageLarge = dialog.findViewById<MooImage>(R.id.qrLarge)
            qrImageLarge.fromUrl(profileData.personalInformation.barcode)
            closeDialog.setImage(mooDialog.getImage(identifier = "back_icon"))
            closeDialog.setOnClickListener {
                dialog.dismiss()
            }

            theme.getStyle(identifier = "imageZoomBg")?.let { themeStyle ->
                themeStyle.backgroundColor?.let { it -> qrzoomHolder.setBackgroundColor(it) }
            }

        }

        // Handles three due-date cases. A null or blank date hides both the title and the value. A
        // value that getFormattedDate turns into "dd-MM-yyyy" text shows both. When formatting
        // returns blank, the raw stored text is shown and the title is hidden, so an unformattable
        // value still appears without its label.
        profileData.personalInformation.dueDate?.let {
            if (it.isNotBlank()) {
                val transformDate = getFormattedDate(it, "dd-MM-yyyy")
                if (transformDate.isNotBlank()) {
                    holder.dueDate.visibility = View.VISIBLE
                    holder.dueDateTile.visibility = View.VISIBLE
                    holder.dueDate.text = transformDate
                    holder.dueDateTile.text = mooDialog.getString(string = "dueDate")
                } else {
                    holder.dueDate.visibility = View.VISIBLE
                    holder.dueDateTile.visibility = View.GONE
                    holder.dueDate.text = profileData.personalInformation.dueDate
                }
            }else{
                holder.dueDate.visibility = View.GONE
                holder.dueDateTile.visibility = View.GONE}
        } ?: kotlin.run {
            holder.dueDate.visibility = View.GONE
            holder.dueDateTile.visibility = View.GONE
        }

        // Fills the fixed header labels from host strings before theming styles them.
        setTextScreen(holder)

        // Caches resource ids on the holder. A lookup result of 0 means the host has no such
        // image, and the checks below then keep the layout's own drawable.
        holder.closeImage = mooDialog.getImage(identifier = "close")
        holder.idCardImage = mooDialog.getImage(identifier = "idcard")
        holder.myProfileImage = mooDialog.getImage(identifier = "myprofile")
        holder.topBg = mooDialog.getImage(identifier = "popuptopbg")
        holder.bottomBg = mooDialog.getImage(identifier = "popupbottombg")

        if(holder.topBg != 0 ) {
            holder.ivTopBg.setImage(holder.topBg)
        }
        if(holder.bottomBg != 0 ) {
            holder.ivBottomBg.setImage(holder.bottomBg)
        }
        if (holder.closeImage != 0) {
            holder.closeDialog.setImage(holder.closeImage)
        }
        if (holder.idCardImage != 0) {
            holder.idCard.setImage(holder.idCardImage)
        }
        if (holder.myProfileImage != 0) {
            holder.myProfile.setImage(holder.myProfileImage)
        }
        // The campus icon is looked up twice, once to test for 0 and once to set it.
        if(mooDialog.getImage(identifier = "campus") != 0) {
            holder.campus.setImage(mooDialog.getImage(identifier = "campus"))
        }
        // Runs after all text and images are set, so theme styles are applied to the final
        // content.
        applyTheme(holder)
    }

    /**
     * Applies a style to each view by identifier. A missing style leaves that view as the layout
     * defines it. "topOptionsTxt" styles both header labels. For "idNumberBg" only the background
     * color is used, on the enrollment card container.
     */
    fun applyTheme(holder: ViewHolder) {
        theme.getStyle(identifier = "topOptionsTxt")?.let { themeStyle -> holder.myProfileText.setStyle(theme = themeStyle) }
        theme.getStyle(identifier = "topOptionsTxt")?.let { themeStyle -> holder.idCardText.setStyle(theme = themeStyle) }
        theme.getStyle(identifier = "lineSeperator")?.let { themeStyle -> holder.lineSeparatorHeaderVertical.setStyle(theme = themeStyle) }
        theme.getStyle(identifier = "topLineSeperator")?.let { themeStyle -> holder.lineSeparatorHeaderHorizontal.setStyle(theme = themeStyle) }
        theme.getStyle(identifier = "name")?.let { themeStyle -> holder.userName.setStyle(theme = themeStyle) }
        theme.getStyle(identifier = "profileName")?.let { themeStyle -> holder.studentRole.setStyle(theme = themeStyle) }
        theme.getStyle(identifier = "enrollmentIdLabel")?.let { themeStyle -> holder.enrollmentId.setStyle(theme = themeStyle) }
        theme.getStyle(identifier = "enrollmentIdValueLabel")?.let { themeStyle -> holder.enrollmentID.setStyle(theme = themeStyle) }
        theme.getStyle(identifier = "programNameLabel")?.let { themeStyle -> holder.programName.setStyle(theme = themeStyle) }
        theme.getStyle(identifier = "campusName")?.let { themeStyle -> holder.campusName.setStyle(theme = themeStyle) }
        theme.getStyle(identifier = "dueDateLabel")?.let { themeStyle -> holder.dueDateTile.setStyle(theme = themeStyle) }
        theme.getStyle(identifier = "dueDateValue")?.let { themeStyle -> holder.dueDate.setStyle(theme = themeStyle) }
        theme.getStyle(identifier = "topImageBorder")?.let { themeStyle -> holder.userImage.setStyle(theme = themeStyle) }
        theme.getStyle(identifier = "bottomLineSeperator")?.let { themeStyle -> holder.lineSeparator.setStyle(theme = themeStyle) }
        theme.getStyle(identifier = "idNumberBg")?.let { themeStyle -> themeStyle.backgroundColor?.let { holder.studentNumberContainer.setCardBackgroundColor(it) } }

    }

    /**
     * ViewHolder
     * Data Structure ViewHolder
     * @param itemView {View}
     * */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Finds every child view once per holder, so onBindViewHolder only assigns content.
         */
        val myProfileText: MooText = itemView.findViewById(R.id.my_profile_text)
        val idCardText: MooText = itemView.findViewById(R.id.id_card_text)
        val lineSeparatorHeaderVertical: MooShape = itemView.findViewById(R.id.line_separator_header_vertical)
        val lineSeparatorHeaderHorizontal: MooShape = itemView.findViewById(R.id.line_separator_header_horizontal)
        val studentNumberContainer: CardView = itemView.findViewById(R.id.student_number_container)
        val idCardButton: LinearLayout = itemView.findViewById(R.id.id_card_button)
        val profileButton: LinearLayout = itemView.findViewById(R.id.my_profile_button)
        val closeDialog: MooImage = itemView.findViewById(R.id.close_dialog_profile)
        val idCard: MooImage = itemView.findViewById(R.id.id_card_dialog_profile)
        val myProfile: MooImage = itemView.findViewById(R.id.my_profile_dialog_profile)
        val campus: MooImage = itemView.findViewById(R.id.campus_dialog_profile)
        val userImage: MooImage = itemView.findViewById(R.id.user_image)
        val userName: MooText = itemView.findViewById(R.id.user_name)
        val studentRole: MooText = itemView.findViewById(R.id.student_role)
        /**
         * Holds the enrollment number value. Its name differs only in case from enrollmentId
         * below, which holds the label.
         */
        val enrollmentID: MooText = itemView.findViewById(R.id.enrollment_id)
        val programName: MooText = itemView.findViewById(R.id.program_name)
        val campusName: MooText = itemView.findViewById(R.id.campus_name)
        val barcode: MooImage = itemView.findViewById(R.id.barcode)
        val cvBarcode: CardView = itemView.findViewById(R.id.cvBarCode)
        val cvQrCode: CardView = itemView.findViewById(R.id.cvQrCode)
        val qrcode: MooImage = itemView.findViewById(R.id.qrcode)
        val dueDate: MooText = itemView.findViewById(R.id.due_date)
        /**
         * Label view for the enrollment number. It takes the "enrollmentId" string and the
         * "enrollmentIdLabel" style.
         */
        val enrollmentId: MooText = itemView.findViewById(R.id.enrollment_id_text)
        val dueDateTile: MooText = itemView.findViewById(R.id.due_date_title)
        val lineSeparator: MooShape = itemView.findViewById(R.id.line_separator)
        val dueDateContainer: LinearLayout = itemView.findViewById(R.id.due_date_container)
        val ivTopBg: MooImage = itemView.findViewById(R.id.ivTopBg)
        val ivBottomBg: MooImage = itemView.findViewById(R.id.ivBottomBg)

        /**
         * Image resource ids that onBindViewHolder writes on each bind. A value of 0 means no
         * image was found for that key.
         */
        var closeImage: Int = 0
        var idCardImage: Int = 0
        var myProfileImage: Int = 0
        var campusImage: Int = 0
        var topBg: Int = 0
        var bottomBg: Int = 0
    }

    /**
     * getStudentName
     * Concatenates first and last name.
     * @param mooUser {ProfileWidgetData}
     * */
    private fun getStudentName(mooUser: ProfileWidgetData): String {
        // Joins the first and last name with a single space. If either part is empty, a stray
        // leading or trailing space remains.
        return "${mooUser.personalInformation.firstName} ${mooUser.personalInformation.lastName}"

    }

    /**
     * loadCredential
     * Opens the landscape credential view.
     * */
    private fun loadCredential() {
        (this.mooDialog as CredentialPortraitDialogFragment).goToCredentialLandscape(true)
    }

    /**
     * loadMyProfile
     * Opens the user's profile.
     * */
    private fun loadMyProfile() {
        (this.mooDialog as CredentialPortraitDialogFragment).goToMyProfile()
    }

    /**
     * setTextScreen
     * Set txt to HardCoded Views
     * */
    private fun setTextScreen(holder: ViewHolder) {
        // Label texts come from the host's string lookup by key, so they follow whatever the host
        // returns for "myProfile", "idCard" and "enrollmentId".
        holder.myProfileText.text = mooDialog.getString(string = "myProfile")
        holder.idCardText.text =  mooDialog.getString(string = "idCard")
        holder.enrollmentId.text =   mooDialog.getString(string = "enrollmentId")
    }


    /**
     * The close icon leaves through the shared Navigator's goBack rather than through the host
     * fragment held by this adapter.
     */
    private fun dismissDialog(){
        Navigator.goBack()
    }
}
