/*
 * Fills the assignments widget's RecyclerView with three row kinds: an assignment card, a last row
 * that opens the full assignment list, and a single no-data row. loadItems stores the list, row
 * cap and empty flag, and getItemCount and getItemViewType read them to size the list and choose
 * each row's kind. onCreateViewHolder inflates and height-scales each row. onBindViewHolder fills
 * it from the widget's strings, images and theme styles, and clicks go back through the widget
 * cast to AssignmentSubjectWidgetClick.
 */
package com.melralor.assignments.widget.subjectsWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.assignments.R
import com.melralor.assignments.module.data.AssignmentList
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.capitalizeWords
import com.melralor.core.utils.getFormattedDate

import unnamed.AssignmentSubjectWidgetClick

class AssignmentAdapter(
	private var mItems: List<AssignmentList>,
	private val assignmentWidget: AssignmentWidget,
	private var widgetCount: Int?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * When true, the adapter shows exactly one no-data row whatever mItems holds; it is set only
	 * through loadItems.
	 */
	private var isEmpty = false

	/**
	 * These are the view type codes returned by getItemViewType; addFontScale receives the same
	 * numbers as the literals 1, 2 and 3, so changing these means changing its when branches too.
	 */
	private val typeOne = 1
	private val typeTwo = 2
	private val emptyCase = 3

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		if (viewType == typeOne) {
			val view = LayoutInflater.from(parent.context)
				.inflate(R.layout.assignment_widget_row, parent, false)
			return ViewHolder(view).also { addFontScale(it, 1) }
		} else if (viewType == typeTwo) {
			val view = LayoutInflater.from(parent.context)
				.inflate(
					R.layout.go_to_assignment_list_from_subject_widget,
					parent,
					false
				)
			return ViewHolder1(view).also { addFontScale(it, 2) }
		} else {
			val view = LayoutInflater.from(parent.context)
				.inflate(
					R.layout.assignment_no_data,
					parent,
					false
				)
			return NoDataViewHolder(view).also { addFontScale(it, 3) }
		}
	}

	/**
	 * Multiplies the row's layout height by the font scale so larger text still fits, e.g. 100 px
	 * at scale 1.3 becomes 130 px; holders is cast by viewType, so the two must match.
	 */
	private fun addFontScale(holders: Any, viewType: Int) {
		val fontScale = MooResources.getFontScale()
		when (viewType) {
			1 -> {
				val holder = (holders as ViewHolder)
				holder.constraint.layoutParams.height =
					(holder.constraint.layoutParams.height * fontScale).toInt()
			}
			2 -> {
				val holder = (holders as ViewHolder1)
				holder.constraint.layoutParams.height =
					(holder.constraint.layoutParams.height * fontScale).toInt()
			}
			3 -> {
				val holder = (holders as NoDataViewHolder)
				holder.constraint.layoutParams.height =
					(holder.constraint.layoutParams.height * fontScale).toInt()
			}
		}
	}

	/**
	 * When there are items, the last position (itemCount - 1) is always the link row and takes the
	 * place of whatever item would sit there, e.g. with widgetCount 3 and five items, positions 0
	 * and 1 are assignments and 2 is the link.
	 */
	override fun getItemViewType(position: Int): Int {
		return if (isEmpty) {
			emptyCase
		} else if (mItems.isNotEmpty()) {
			if (position < itemCount - 1) {
				typeOne
			} else {
				typeTwo
			}
		} else {
			typeOne
		}
	}

	/**
	 * Only stores the new state; nothing here notifies the RecyclerView that the data changed.
	 */
	fun loadItems(list: List<AssignmentList>, widgetCount: Int?, emptyCase: Boolean) {
		this.isEmpty = emptyCase
		this.widgetCount = widgetCount
		this.mItems = list
	}

	/**
	 * Traced: the empty flag gives 1; widgetCount 3 with five items gives 3; widgetCount 5 with
	 * three items gives 4, the extra row being the link; widgetCount 3 with three items, or null
	 * with four items, gives the item count; an empty list gives 0.
	 */
	override fun getItemCount(): Int {
		return if (isEmpty) {
			1
		} else if (widgetCount != null && mItems.size > widgetCount!!) {
			widgetCount ?: mItems.size
		} else if (mItems.isNotEmpty()) {
			if (mItems.size < (widgetCount ?: 0)) mItems.size + 1 else mItems.size
		} else {
			0
		}
	}

	/**
	 * typeOne positions are always below itemCount - 1, which keeps mItems[position] in range for
	 * every count getItemCount produces.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (holder.itemViewType) {
			typeOne -> {
				val list = mItems[position]
				initLayoutOne(holder as ViewHolder, list)
			}
			typeTwo -> {
				initLayoutTwo(holder as ViewHolder1)
			}
			emptyCase -> {
				noDataLayout(holder as NoDataViewHolder)
			}
		}
	}

	private fun initLayoutOne(
		holder: ViewHolder,
		item: AssignmentList
	) {

		// The listener captures this row's item, so rebinding a recycled holder replaces it with
		// one for the new item.
		holder.constraint.setOnClickListener {
			(assignmentWidget as AssignmentSubjectWidgetClick)
				.AssignmentDetailViaSubjectWidgetClick(item)
		}

		holder.title.text = item.title
		// Both parts come from publishedDate: weekday, day, month and year, then the time, joined
		// by " - ".
		val startDate = getFormattedDate(item.publishedDate, "EEEE, dd MMM yyyy") +
				" - " + getFormattedDate(item.publishedDate, "HH:mm")
		holder.publishedDate.text = startDate

		// Set Due Date
		val endDate = getFormattedDate(item.endDate, "EEEE, dd MMM yyyy")
		val time = getFormattedDate(item.endDate, "HH:mm")
		// The label is the widget string keyed endDate with each word capitalized, followed by the
		// formatted due date and time.
		val dueDate = capitalizeWords(assignmentWidget.getString("endDate")) +
				": " + endDate + " - " + time
		holder.dueDate.text = dueDate

		applyTheme(holder)
	}

	private fun initLayoutTwo(
		holder: ViewHolder1
	) {
		holder.goToAssignmentList.setOnClickListener {
			(assignmentWidget as AssignmentSubjectWidgetClick)
				.goToAssignmentListViaSubjectWidgetClick()
		}
		val gotoModule = assignmentWidget.getString("gotoModule")
		holder.dashAssignmentLastPageTitle.text = gotoModule
		val mainList = assignmentWidget.getString("mainList")
		holder.dashAssignmentLastPageSubtitle.text = mainList
		holder.assignmentLastAssignmentGotomodule.setImage(assignmentWidget.getImage("gotomodule"))
		applyTheme(holder)
	}

	private fun noDataLayout(holder: NoDataViewHolder) {
		val resource = assignmentWidget.getImage("noassignmentsbannerimage")
		// Zero is skipped because it is not a valid Android resource id, so the layout's default
		// image stays.
		if (resource != 0) {
			holder.backgroundImage.setImage(resource)
		}
		val label = assignmentWidget.getString("noAssignmentsMsg")
		holder.subtitle.text = label
		applyTheme(holder)
	}

	/**
	 * Each style is applied only if the theme defines it, otherwise the layout's own look stays;
	 * all three applyTheme overloads follow this pattern.
	 */
	private fun applyTheme(holder: NoDataViewHolder) {
		val theme = assignmentWidget.theme
		val emptyBGView = theme.getStyle("emptyBGView")
		val emptyBGColor = emptyBGView?.backgroundColor
		if (emptyBGColor != null) {
			holder.constraint.setBackgroundColor(emptyBGColor)
		}
		val messageLabelStyle = theme.getStyle("emptyTitle")
		if (messageLabelStyle != null) {
			holder.subtitle.setStyle(messageLabelStyle)
		}
	}

	class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
		val publishedDate: MooText = itemView.findViewById(R.id.published_date)
		val title: MooText = itemView.findViewById(R.id.title)
		val dueDate: MooText = itemView.findViewById(R.id.due_date)
	}

	private fun applyTheme(holder: ViewHolder) {
		val theme = assignmentWidget.theme

		val card = theme.getStyle("parentView")
		val cardColor = card?.backgroundColor
		if (cardColor != null) {
			holder.constraint.setBackgroundColor(cardColor)
		}

		val dateLabelStyle = theme.getStyle("publishDateLabel")
		if (dateLabelStyle != null) {
			holder.publishedDate.setStyle(dateLabelStyle)
		}

		val titleLabelStyle = theme.getStyle("titleLabel")
		if (titleLabelStyle != null) {
			holder.title.setStyle(titleLabelStyle)
		}

		val dueLabelStyle = theme.getStyle("dueDateLabel")
		if (dueLabelStyle != null) {
			holder.dueDate.setStyle(dueLabelStyle)
		}
	}

	class ViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
		val goToAssignmentList: CardView = itemView.findViewById(R.id.go_to_assignment_list)
		val dashAssignmentLastPageSubtitle: MooText = itemView.findViewById(R.id.dash_assignment_lastPage_subtitle)
		val assignmentLastAssignmentGotomodule: MooImage = itemView.findViewById(R.id.assignment_lastgrades_gotomodule)
		val dashAssignmentLastPageTitle: MooText = itemView.findViewById(R.id.dash_assignment_lastpage_title)
	}

	class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint1)
		val backgroundImage: MooImage = itemView.findViewById(R.id.background_image1)
		val subtitle: MooText = itemView.findViewById(R.id.subtitle1)
	}

	private fun applyTheme(holder: ViewHolder1) {
		val theme = assignmentWidget.theme

		val titleLabelStyle = theme.getStyle("lastPageTitle")
		if (titleLabelStyle != null) {
			holder.dashAssignmentLastPageTitle.setStyle(titleLabelStyle)
		}

		val subtitleLabelStyle = theme.getStyle("lastPageSubtitle")
		if (subtitleLabelStyle != null) {
			holder.dashAssignmentLastPageSubtitle.setStyle(subtitleLabelStyle)
		}

		val bgLastPage = theme.getStyle("lastPageListBox")
		val bgLastPageColor = bgLastPage?.backgroundColor
		if (bgLastPageColor != null) {
			holder.constraint.setBackgroundColor(bgLastPageColor)
		}
	}
}
