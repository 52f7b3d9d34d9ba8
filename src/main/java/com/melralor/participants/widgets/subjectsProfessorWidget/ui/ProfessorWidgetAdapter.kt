/*
 * Renders the professors widget's cards from three pieces of state that loadItems sets together:
 * the professors, the total count and an empty flag. Positions below the list size are professor
 * cards. The position just past the end is the see-all card, present only when the count is
 * positive. With the flag set there is a single no-data card. The caller notifies after loadItems,
 * and setGroupBlockType decides whether photos show.
 */
package com.melralor.participants.widgets.subjectsProfessorWidget.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.participants.R
import com.melralor.participants.module.TypeList
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.widgets.ParticipantWidgetClick

/**
 * Cards of the professors widget: one per professor shown (a tap opens their detail), then one
 * that opens the professor list with the total count; one no-data card when empty. With the
 * group block type "image" the cards show the photos.
 */
class ProfessorWidgetAdapter(
    private val context: Context,
    private var list: MutableList<ParticipantVO>,
    private val click: ParticipantWidgetClick,
    private val widget: MooWidget
) : RecyclerView.Adapter<ProfessorWidgetAdapter.ViewHolder>() {

    /**
     * -1 until loaded, so no see-all card is counted yet.
     */
    private var totalCount = -1
    /**
     * When true, the list size is ignored and exactly one card is counted.
     */
    private var empty = false
    private var groupBlockType = ""

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photo: MooImage = itemView.findViewById(R.id.participant_image)
        val name: MooText = itemView.findViewById(R.id.participant_name)
        val role: MooText = itemView.findViewById(R.id.participant_type)
        val star: MooImage = itemView.findViewById(R.id.master_professor_tag)
    }

    /**
     * Sets the professors, the count of all of them (negative: no list card) and the no-data flag;
     * the caller notifies the adapter.
     */
    fun loadItems(list: MutableList<ParticipantVO>, totalCount: Int, empty: Boolean) {
        this.list = list
        this.totalCount = totalCount
        this.empty = empty
    }

    fun setGroupBlockType(type: String) {
        groupBlockType = type
    }

    /**
     * For example, two professors with total 5 give 3 cards, the last being see-all. Total 0 gives
     * 2, and empty gives 1 whatever the list holds.
     */
    override fun getItemCount() = if (empty) 1 else list.size + if (totalCount > 0) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.participants_professor_widget_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getOrNull returns null past the end of the list, which selects the see-all card below.
        val item = list.getOrNull(position)
        // Photos appear only where there is a professor and the block type is "image".
        holder.photo.visibility = if (item != null && groupBlockType == "image") View.VISIBLE else View.GONE
        // A null or false main-professor flag hides the star.
        holder.star.visibility = if (item?.isMainProfessor == true) View.VISIBLE else View.GONE
        // The star image is set on every card, even where it is hidden.
        holder.star.setImage(widget.getImage("mainprofessorstaricon"))
        when {
            // Checked before item, so the flag decides the card whatever the list holds.
            empty -> {
                holder.name.text = widget.getString("noProfessors")
                holder.role.text = ""
                // The listener is cleared because recycled holders may carry one from a clickable
                // card.
                holder.itemView.setOnClickListener(null)
            }
            item == null -> {
                holder.name.text = widget.getString("seeAllProfessors")
                // The role line carries the total count, for example "5".
                holder.role.text = totalCount.toString()
                holder.itemView.setOnClickListener { click.goToParticipantListViaWidgetClick(TypeList.PROFESSOR.name) }
            }
            else -> {
                holder.photo.fromUrl(item.image, widget.getImage("defaultprofile"))
                holder.name.text = item.name
                holder.role.text = item.profileDisplay.orEmpty()
                // The detail receives a one-element list holding only this professor.
                holder.itemView.setOnClickListener { click.participantDetailViaWidgetClick(listOf(item)) }
            }
        }
        // Styles are reapplied on every bind, whichever card kind was bound.
        widget.theme.getStyle("itemTitle")?.let { holder.name.setStyle(it) }
        widget.theme.getStyle("itemRole")?.let { holder.role.setStyle(it) }
    }
}
