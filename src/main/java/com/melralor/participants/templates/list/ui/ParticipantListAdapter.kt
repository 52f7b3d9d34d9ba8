/*
 * Binds a list of participants to card rows showing a photo, name and email, plus a main-professor
 * star and, in professor lists, the profile label. Each row is inflated and height-scaled once
 * when it is created. Each bind fills the views, resets visibilities for recycled holders and
 * applies the fragment's theme styles last. The fragment supplies images and the theme, receives
 * photo taps, and its context starts the mail chooser.
 */
package com.melralor.participants.templates.list.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.analytics.MooAnalyticsTypeValue
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.participants.R
import com.melralor.participants.module.TypeList
import com.melralor.participants.module.data.ParticipantVO

/**
 * typeList is compared with TypeList names, and only a PROFESSOR list fills and shows the profile
 * label.
 */
class ParticipantListAdapter(
    val context : Context,
    private var mList: List<ParticipantVO>,
    private var participantListFragment : ParticipantListFragment,
   private val typeList: String
) : RecyclerView.Adapter<ParticipantListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // create a new view
        val adapterLayout =
            LayoutInflater.from(parent.context).inflate(R.layout.participant_row_with_image, parent, false)

        val viewHolder= ViewHolder(adapterLayout)

        // Scaling is done here rather than in onBindViewHolder, so each holder is scaled once and
        // not again every time it is recycled.
        addFontScale(viewHolder)

        return viewHolder
    }

    /**
     * Multiplies the XML heights of the row container and the star tag by the font scale and
     * truncates the result to Int. For example, 80 px at scale 1.15 gives 92.0, and 75 px gives
     * 86.25, which is stored as 86.
     */
    private fun addFontScale(viewHolder: ViewHolder){

        val fontScale = MooResources.fontScale
        var sizeWithFontScale = viewHolder.constraint.layoutParams.height.times(fontScale)

        viewHolder.constraint.layoutParams.height = sizeWithFontScale.toInt()

        sizeWithFontScale = viewHolder.professorTag.layoutParams.height.times(fontScale)

        viewHolder.professorTag.layoutParams.height = sizeWithFontScale.toInt()

    }

    /**
     * Only replaces the reference, so rows change once the caller notifies the adapter. Photo-tap
     * handlers read this field when tapped, not when bound.
     */
    fun loadItems(list:List<ParticipantVO>) {
        mList = list

    }

    // Return the list size
    override fun getItemCount() = mList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val participant = mList[position]

        // With no image URL, the default profile picture is set directly. With a URL, fromUrl
        // loads it and is passed the default as well.
        if (participant.image == null){
            holder.participantImage.setImage(participantListFragment.getImage("defaultprofile"))
        }

        participant.image?.let {
            holder.participantImage.fromUrl(it, participantListFragment.getImage("defaultprofile"))
        }

        // Visibilities are set on every bind because holders are recycled and may still carry
        // values from a previous participant.
        holder.participantImage.visibility = View.VISIBLE
        holder.participantTag.visibility = View.GONE
        participant.image?.let {
            holder.participantImage.fromUrl(it, participantListFragment.getImage("defaultprofile"))
        }

        holder.participantName.text = participant.name

        holder.participantEmail.text = participant.email

        // INVISIBLE rather than GONE keeps the divider's space, so rows without an email keep the
        // same layout.
        if (participant.email.isNullOrEmpty()){
            holder.line.visibility = View.INVISIBLE
        }else{
            holder.line.visibility = View.VISIBLE
        }

        // Tapping the email logs a VIEW_ITEM tap event named after the participant, then opens the
        // mail chooser.
        holder.participantEmail.setOnClickListener {

            val analyticsParams: MutableMap<String, String> = HashMap()

            analyticsParams[MooAnalyticsParams.ITEM_NAME] = participant.name
            analyticsParams[MooAnalyticsParams.TYPE] = MooAnalyticsTypeValue.TAP

            // A missing profile label is logged as an empty category, so the map holds only
            // non-null values.
            analyticsParams[MooAnalyticsParams.ITEM_CATEGORY] = participant.profileDisplay ?: ""

            MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_ITEM, analyticsParams)

            sendMail(participant.email)
        }


        // isMainProfessor is nullable, so null counts as false, and INVISIBLE keeps the star's
        // slot in the row.
        if(participant.isMainProfessor == true){
            holder.professorTag.visibility=View.VISIBLE
            holder.professorTag.setImage(participantListFragment.getImage("mainprofessorstaricon"))
        }else{
            holder.professorTag.visibility=View.INVISIBLE
        }

        if(typeList == TypeList.PROFESSOR.name){

            holder.participantType.text = participant.profileDisplay
            holder.participantType.visibility= View.VISIBLE
        }

        // The fragment receives the whole list and the position captured at bind time.
        holder.participantImage.setOnClickListener{
            participantListFragment.onParticipantsItemClickListener(mList as MutableList<ParticipantVO>, position)
        }

        // Runs on every bind after the views are filled, so each recycled row is styled again.
        applyTheme(holder)
    }

    /**
     * A null email does nothing. Otherwise fromParts builds an encoded mailto URI, and
     * ACTION_SENDTO offers only apps that handle it.
     */
    private fun sendMail(email: String?) {
        email?.let{

            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.fromParts("mailto", email, null)
            }
            participantListFragment.context!!.startActivity(Intent.createChooser(intent, "Choose an Email client"))
        }
    }

    /**
     * Looks up every row view once per holder so that each bind reuses the references.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.constraint)
        val participantImage: MooImage = itemView.findViewById<MooImage>(R.id.participant_image)
        val participantTag: MooImage =  itemView.findViewById<MooImage>(R.id.master_professor_tag_with_no_image)
        val participantName: MooText = itemView.findViewById<MooText>(R.id.participant_name)
        val participantType: MooText = itemView.findViewById<MooText>(R.id.participant_type)
        val participantEmail: MooText = itemView.findViewById<MooText>(R.id.participant_email)
        val professorTag: MooImage =  itemView.findViewById<MooImage>(R.id.master_professor_tag)
        val line: MooShape =  itemView.findViewById<MooShape>(R.id.horizontal_line)
        val cardView: CardView = itemView.findViewById<CardView>(R.id.card_view)

    }

    //aplicar el estilo del tema
    private fun applyTheme(holder : ViewHolder){

        // Each style key is optional, and a missing key, or a missing background colour for the
        // card, leaves that view as inflated.
        val theme = participantListFragment.theme

        theme.getStyle("participants_list_itemBgView")?.backgroundColor?.let{
            holder.cardView.setCardBackgroundColor(it)
        }

        theme.getStyle("participants_list_itemTitle")?.let{
            holder.participantName.setStyle(it)
        }

        theme.getStyle("participants_list_itemRole")?.let{
            holder.participantType.setStyle(it)
        }

        theme.getStyle("participants_list_photo")?.let{
            holder.participantImage.setStyle(it)
        }

        theme.getStyle("participants_list_itemLine")?.let{
            holder.line.setStyle(it)
        }

        theme.getStyle("participants_list_itemEmail")?.let{
            holder.participantEmail.setStyle(it)
        }



    }


}
