/*
 * Builds the landscape credential card for a RecyclerView, one row per program of the first role
 * in the profile data. CredentialLandscapeAdapter inflates each row, and its ViewHolder looks up
 * the row's views once. onBindViewHolder then fills in the person's photo, name, role, enrollment,
 * program, campus, due date, email and barcode or QR code. It also wires the close and zoom taps,
 * loads the icon images from the host fragment and optionally starts a flipping logo animation. It
 * finishes by calling applyTheme, which applies styles from the MooTheme, so theme styles are set
 * after the content.
 */
package com.melralor.profile.dialog.credentialLandscape.ui

import android.animation.Animator
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.getFormattedDate
import com.melralor.core.utils.getLocale
import com.melralor.profile.R
import com.melralor.profile.module.data.ProfileWidgetData

/**
 * isQr picks which code card is visible, and isRotation turns on the logo flip. mooDialog supplies
 * the strings and images and is the owner whose activity is finished on close.
 */
class CredentialLandscapeAdapter(
    private var mooDialog: MooFragment, private val profileData: ProfileWidgetData, private val theme: MooTheme,
    private val isRotation: Boolean, val isQr: Boolean = false) : RecyclerView.Adapter<CredentialLandscapeAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CredentialLandscapeAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.profile_credential_landscape_row_view, parent, false)
        return ViewHolder(view)
    }

    /**
     * Every row reads roles[0], so the profile must hold at least one role. A role with no
     * programs gives an empty list.
     */
    override fun getItemCount(): Int {
        return profileData.institutionalInformation.roles[0].programs.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the program fields (enrollment, program name, campus) differ between rows. All
        // other content comes from the shared personal data and the first role, so each row
        // repeats it.
        val item = profileData.institutionalInformation.roles[0].programs[position]
        val defaultImg = mooDialog.getImage("placeholder")

        // An image value that is the literal text "null", empty or absent counts as missing, and
        // the placeholder is shown. Otherwise the placeholder is passed to fromUrl as the default
        // for the URL load.
        if (!profileData.personalInformation.image.isNullOrEmpty() && profileData.personalInformation.image != "null") {
            profileData.personalInformation.image?.let {
                fromUrl(holder.userImage, it, defaultImg)
            }
        } else {
            holder.userImage.setImage(defaultImg)
        }


            holder.userName.text = (getStudentName(profileData))


            // The role is upper-cased with the app's locale. A null role leaves both the role text
            // and the enrollment views unchanged.
            val role = profileData.institutionalInformation.roles[0].roleDescription
            if (role != null) {
                holder.studentRole.text =
                    (role).uppercase(getLocale(AndroidApplication.applicationContext()))

                // The enrollment label and value are hidden or shown only for the "Profesor" role,
                // compared case-insensitively. For any other role their visibility is not touched
                // here.
                if (role.equals("Profesor", true)) {
                    if (item.enrollmentId.isNullOrBlank()) {
                        holder.enrollmentIdTex.visibility = View.GONE
                        holder.studentID.visibility = View.GONE
                    } else {
                        holder.enrollmentIdTex.visibility = View.VISIBLE
                        holder.studentID.visibility = View.VISIBLE
                    }
                }
            }
            holder.studentID.text = (item.enrollmentId)
            holder.programName.text = (item.programName)
            holder.campusName.text = (item.campusName)

            // Three outcomes follow. If there is no due date, the whole date block is hidden. If
            // the date formats as a two-digit day, two-digit month and four-digit year joined by
            // hyphens, it is shown under its title. If formatting returns null or blank, the raw
            // string is shown centred on up to two lines without the title.
            if (!profileData.personalInformation.dueDate.isNullOrBlank()) {
                var formatDate =
                    getFormattedDate(profileData.personalInformation.dueDate, "dd-MM-yyyy")
                if (!formatDate.isNullOrBlank()) {
                    holder.dueDate.visibility = View.VISIBLE
                    holder.dueDateContainerLayout.visibility = View.VISIBLE
                    holder.dueDate.text = (formatDate)
                    holder.dueDateTile.text = (mooDialog.getString("dueDate"))
                } else {
                    // Show the raw date when it can't be formatted
                    formatDate = profileData.personalInformation.dueDate!!
                    holder.dueDate.visibility = View.VISIBLE
                    holder.dueDateTile.visibility = View.GONE
                    holder.dueDate.maxLines = 2
                    holder.dueDate.gravity = Gravity.CENTER
                    holder.dueDate.text = formatDate
                }
            } else {
                holder.dueDate.visibility = View.GONE
                holder.dueDateContainerLayout.visibility = View.GONE
            }

            // Both branches load the same barcode URL. isQr only decides whether it goes into the
            // QR image or the barcode image and which of the two cards is visible.
            if (isQr) {
                fromUrl(holder.qrcode, profileData.personalInformation.barcode)
                holder.cvBarcode.visibility = View.GONE
                holder.cvQrcode.visibility = View.VISIBLE

            } else {
                fromUrl(holder.barcode, profileData.personalInformation.barcode)
                holder.cvBarcode.visibility = View.VISIBLE
                holder.cvQrcode.visibility = View.GONE }



            val userEmail = profileData.institutionalInformation.roles[0].institutionalEmail
            // The email card is shown only when the first role has a non-blank institutional
            // email.
            if (userEmail.isNullOrBlank()) holder.studentEmailContainer.visibility = View.GONE
            else {
                holder.studentEmailContainer.visibility = View.VISIBLE
                holder.email.text = userEmail
            }

            holder.closeCredential.setOnClickListener {
                // Closing finishes the whole host activity, not only this row or the fragment. If
                // the fragment has no activity, nothing happens.
                mooDialog.activity?.finish()
            }

        fromUrl(holder.barcode, profileData.personalInformation.barcode)
        setTextScreen(holder)

        // Tapping the QR card opens a full-screen dialog with a larger copy of the barcode URL
        // image. If the fragment has no context, the tap does nothing.
        holder.cvQrcode.setOnClickListener {
            mooDialog.context?.let { context ->
                var qrCodeDialog = Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                // The views are looked up only after setContentView, which is why findViewById can
                // find them in the dialog's layout.
                qrCodeDialog.setContentView(R.layout.dialog_qrbarcodezoom_layout_land)
                qrCodeDialog.show()
                val parentLayout = qrCodeDialog.findViewById(R.id.zoomQRBarcodeHolder) as RelativeLayout
                val closeBtn = qrCodeDialog.findViewById(R.id.closeDialogZoom) as MooImage
                val imageView = qrCodeDialog.findViewById(R.id.qrLarge) as MooImage
                fromUrl(imageView, profileData.personalInformation.barcode)
                val closeImage = mooDialog.getImage("close")
                closeBtn.setImage(closeImage)
                closeBtn.setOnClickListener { qrCodeDialog.dismiss() }

                // The zoom background colour is applied only when the theme has an "imageZoomBg"
                // style with a colour. Otherwise the layout's own background stays.
                val theme = theme.getStyle("imageZoomBg")?.backgroundColor
                theme?.let {
                    parentLayout.setBackgroundColor(it)
                }
            }
        }

        // The barcode card opens the same zoom dialog with the same URL image as the QR card.
        holder.cvBarcode.setOnClickListener {
            mooDialog.context?.let { context ->
                var qrCodeDialog = Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                qrCodeDialog.setContentView(R.layout.dialog_qrbarcodezoom_layout_land)
                qrCodeDialog.show()
                val parentLayout = qrCodeDialog.findViewById(R.id.zoomQRBarcodeHolder) as RelativeLayout
                val closeBtn = qrCodeDialog.findViewById(R.id.closeDialogZoom) as MooImage
                val imageView = qrCodeDialog.findViewById(R.id.qrLarge) as MooImage
                fromUrl(imageView, profileData.personalInformation.barcode)
                val closeImage = mooDialog.getImage("close")
                closeBtn.setImage(closeImage)
                closeBtn.setOnClickListener { qrCodeDialog.dismiss() }

                val theme = theme.getStyle("imageZoomBg")?.backgroundColor
                theme?.let {
                    parentLayout.setBackgroundColor(it)
                }
            }
        }

        // Resource ids are fetched again on every bind and stored on the holder. applyTheme later
        // reads leftBg from there.
        holder.closeImage = mooDialog.getImage("close")
        holder.mailImage = mooDialog.getImage("maillogo")
        holder.universityImage = mooDialog.getImage("logo")
        holder.campusImage = mooDialog.getImage("campus")
        holder.leftBg = mooDialog.getImage("popupleftbg")
        holder.rightBg = mooDialog.getImage("popuprightbg")

        // An id of 0 is treated as no image, so that view keeps whatever it already shows.
        if (holder.closeImage != 0) holder.closeCredential.setImage(holder.closeImage)
        if (holder.mailImage != 0) holder.mail.setImage(holder.mailImage)
        if (holder.universityImage != 0) holder.university.setImage(holder.universityImage)
        if (holder.campusImage != 0) holder.campus.setImage(holder.campusImage)
        if (holder.rightBg != 0) holder.ivRightBg.setImage(holder.rightBg)
        // All four animate() calls configure the same ViewPropertyAnimator of the logo. Each call
        // sets a duration, rotation, interpolator or listener on it before it starts.
        if (isRotation) {
            holder.university.animate().setDuration(800)
            holder.university.animate().rotationYBy(180f)
            holder.university.animate().setInterpolator(LinearInterpolator())
            holder.university.animate().setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                // Each finished half turn of 180 degrees starts another rotationYBy(180f) with the
                // same listener still attached. The logo therefore keeps flipping every 800 ms.
                override fun onAnimationEnd(animation: Animator) {
                    holder.university.animate().rotationYBy(180f)
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })

        }
        applyTheme(holder)
    }

    /**
     * Only the enrollment label comes from the fragment's strings here. The due-date title is set
     * in the bind branch that shows a formatted date.
     */
    private fun setTextScreen(holder: ViewHolder) {
        holder.enrollmentIdTex.text = mooDialog.getString("enrollmentId")
    }
    /**
     * The first and last names are joined with one space. A null part is rendered as the text
     * "null" by Kotlin string concatenation.
     */
    private fun getStudentName(profileData: ProfileWidgetData): String {
        return profileData.personalInformation.firstName + " " + profileData.personalInformation.lastName
    }

    /**
     * Every style lookup is optional. A key missing from the theme leaves that view with its
     * layout styling, so themes may define any subset of these keys.
     */
    fun applyTheme(holder: ViewHolder) {

        theme.getStyle("name")?.let {
            holder.userName.setStyle(it)
        }
        theme.getStyle("idNumberLabel")?.let {
            holder.enrollmentIdTex.setStyle(it)
        }
        theme.getStyle("idNumberTxt")?.let {
            holder.studentID.setStyle(it)
        }
        theme.getStyle("profileName")?.let {
            holder.studentRole.setStyle(it)
        }
        theme.getStyle("campusTxt")?.let {
            holder.campusName.setStyle(it)
        }
        theme.getStyle("programName")?.let {
            holder.programName.setStyle(it)
        }
        theme.getStyle("emailTxt")?.let {
            holder.email.setStyle(it)
        }
        theme.getStyle("dateTitleTxt")?.let {
            holder.dueDateTile.setStyle(it)
        }
        theme.getStyle("dateValueTxt")?.let {
            holder.dueDate.setStyle(it)
        }
        theme.getStyle("topImageBorder")?.let {
            holder.userImage.setStyle(it)
        }

        // The card colours are applied only when the style has a backgroundColorId. The id is
        // passed to setCardBackgroundColor as it is.
        theme.getStyle("idNumberBg")?.let {
           it.backgroundColorId?.let { it1 -> holder.studentNumberContainer.setCardBackgroundColor(it1) }

        }
        theme.getStyle("emailBg")?.let {
            it.backgroundColorId?.let { it1 -> holder.studentEmailContainer.setCardBackgroundColor(it1) }
        }

        theme.getStyle("dateBackground")?.let {
            it.backgroundColorId?.let { it1 -> holder.studentDueDateContainer.setCardBackgroundColor(it1) }
        }

        // The left panel uses either the "popupleftbg" image or, when that id is 0, the
        // "popupLeftBg" card colour from the theme, never both in one bind.
        if (holder.leftBg != 0) {
            holder.ivLeftBg.setImage(holder.leftBg)
        } else {
            theme.getStyle("popupLeftBg")?.let {
                it.backgroundColorId?.let { it1 -> holder.pupupLefPanelContainer.setCardBackgroundColor(it1) }
            }
        }
    }

    /**
     * Holds the row's views and the image ids of the last bind. Every lateinit view is assigned in
     * init, so the fields are safe to read once the holder is constructed.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var userImage: MooImage
        lateinit var userName: MooText
        lateinit var studentRole: MooText
        lateinit var studentID: MooText
        lateinit var programName: MooText
        lateinit var campusName: MooText
        lateinit var barcode: MooImage
        lateinit var qrcode: MooImage

        lateinit var cvQrcode: CardView
        lateinit var cvBarcode: CardView

        lateinit var dueDateContainerLayout: LinearLayout
        lateinit var dueDateTile: MooText
        lateinit var dueDate: MooText
        lateinit var email: MooText
        lateinit var enrollmentIdTex : MooText
        lateinit var pupupLefPanelContainer : CardView

        lateinit var studentNumberContainer: CardView
        lateinit var studentEmailContainer: CardView
        lateinit var studentDueDateContainer: CardView


        lateinit var closeCredential: MooImage
        lateinit var mail: MooImage
        lateinit var university: MooImage
        lateinit var campus: MooImage
        lateinit var ivLeftBg: MooImage
        lateinit var ivRightBg: MooImage

        /**
         * These ids start at 0, meaning no image, and are overwritten on each onBindViewHolder
         * before they are read.
         */
        var closeImage: Int = 0
        var mailImage: Int = 0
        var universityImage: Int = 0
        var campusImage: Int = 0
        var leftBg: Int = 0
        var rightBg: Int = 0

        /**
         * The casts assume the row layout has every one of these ids with the matching view type.
         * A missing id or a different type throws when the holder is created.
         */
        init {
            userImage = itemView.findViewById(R.id.user_image) as MooImage
            userName = itemView.findViewById(R.id.user_name_credential) as MooText
            studentRole = itemView.findViewById(R.id.student_role) as MooText
            studentID = itemView.findViewById(R.id.student_ID) as MooText
            programName = itemView.findViewById(R.id.program_name) as MooText
            campusName = itemView.findViewById(R.id.campus_name) as MooText
            barcode = itemView.findViewById(R.id.barcode) as MooImage
            qrcode = itemView.findViewById(R.id.qrcode) as MooImage

            cvQrcode = itemView.findViewById(R.id.cvQrCode) as CardView
            cvBarcode = itemView.findViewById(R.id.cvBarCode) as CardView

            dueDateContainerLayout = itemView.findViewById(R.id.due_date_container_layout) as LinearLayout
            dueDateTile = itemView.findViewById(R.id.due_date_title) as MooText
            dueDate = itemView.findViewById(R.id.due_date) as MooText
            email = itemView.findViewById(R.id.email) as MooText
            enrollmentIdTex = itemView.findViewById(R.id.enrollment_id_text) as MooText

            pupupLefPanelContainer = itemView.findViewById(R.id.pupup_lef_credential_landscape) as CardView

            studentNumberContainer = itemView.findViewById(R.id.student_number_container) as CardView
            studentEmailContainer = itemView.findViewById(R.id.email_container) as CardView
            studentDueDateContainer = itemView.findViewById(R.id.due_date_container) as CardView


            closeCredential = itemView.findViewById(R.id.close_dialog_credential) as MooImage
            mail = itemView.findViewById(R.id.mail_dialog_credential) as MooImage
            university = itemView.findViewById(R.id.university_logo_dialog_credential) as MooImage
            campus = itemView.findViewById(R.id.campus_dialog_credential) as MooImage
            ivLeftBg = itemView.findViewById(R.id.ivLeftBg) as MooImage
            ivRightBg = itemView.findViewById(R.id.ivRightBg) as MooImage

        }
    }
}
