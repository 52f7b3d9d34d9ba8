/*
 * Shows a full-width popup that lists the user's notifications, backed by a NotificationViewModel
 * that belongs to the current activity. show() works as a toggle: it either dismisses the open
 * popup or builds a new one through popup(). popup() inflates the layout, binds and themes the
 * views, sets up the adapter, adds swipe-to-delete and clean-all when deletion is allowed,
 * registers the LiveData observers and then asks for the list. On dismiss, the observers are
 * removed and popupWindow is cleared, so every show() registers a fresh set. Taps on items open
 * links through the template controller and mark the item read.
 */
package com.melralor.notifications.templates.list.android

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.showAsToast
import com.melralor.notifications.R
import com.melralor.notifications.module.ModuleController
import com.melralor.notifications.module.NotificationsOperations
import com.melralor.notifications.module.android.NotificationViewModel
import com.melralor.notifications.module.data.Mode
import com.melralor.notifications.module.data.Notification
import com.melralor.notifications.module.data.NotificationData
import com.melralor.notifications.templates.list.ListController
import com.melralor.notifications.templates.list.TemplateController

/**
 * Implements ListAdapter.OnClickItem, so taps on adapter items arrive in onClick below.
 */
internal class ListPopup(private val templateController: MooTemplateController) :
    ListAdapter.OnClickItem {

    companion object {
        const val TAG = "ListPopup"
    }

    /**
     * Null whenever no popup has been built or after one is dismissed; show() checks it to decide
     * between closing and building.
     */
    private var popupWindow: PopupWindow? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Replaced by a new list on every non-empty load. Swipe and clean-all change it in place, and
     * the adapter gets the new instance through loadItems.
     */
    private var mainList = mutableListOf<Notification>()
    private lateinit var activity: MooActivity
    private lateinit var header: MooText
    private lateinit var cleanAllTxt: MooText
    private lateinit var windowBackground: View
    private lateinit var background: View
    private lateinit var emptyMessage: MooText
    private lateinit var emptyImage: MooImage
    /**
     * Comes from ViewModelProviders.of(activity), so the same instance is returned on every
     * popup() call within one activity. It stays null until the first popup() call.
     */
    private var viewModel: NotificationViewModel? = null
    private lateinit var emptyList: LinearLayout
    private lateinit var seperatorLine: MooShape
    private lateinit var itemDecoration: DividerItemDecoration
    /**
     * Stays 0 unless the "deleteBG" style has a background color. It is read once when the swipe
     * handler is created.
     */
    private var backgroundNotificationColor: Int = 0
    /**
     * Keyed by module id and template id, the same keys getString and getImage use.
     */
    val theme: MooTheme by lazy {
        MooTheme(templateController.moduleController.moduleId, templateController.id)
    }

    val viewResources: MooViewResources by lazy {
        MooViewResources(templateController.moduleController.moduleId, templateController.id)
    }

    /**
     * Builds a new PopupWindow on each call. Navigator.currentActivity must be non-null, because
     * the !! throws otherwise. It also assigns activity, which getParent() needs.
     */
    private fun popup(): PopupWindow {
        activity = Navigator.currentActivity!!
        viewModel = ViewModelProviders.of(
            activity,
            PopupViewModelFactory(((templateController as TemplateController).moduleController as ModuleController).repository)
        ).get(NotificationViewModel::class.java)

        val layoutInflater =
            activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view = layoutInflater.inflate(R.layout.notifications_list, null, false)

        val popup = PopupWindow(view.context)
        popup.contentView = view
        popup.width = ViewGroup.LayoutParams.MATCH_PARENT

        // Takes the fragment container's height at build time; a later change in that height does
        // not resize the popup.
        popup.height = getParent().height

        // Gives the window a transparent background drawable so that focus and outside touches can
        // dismiss it, while the layout's own backgrounds stay visible.
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.isFocusable = true
        popup.isClippingEnabled = true
        popup.isOutsideTouchable = true
        // The LiveData belongs to the activity-scoped view model and outlives this popup. Without
        // removing the observers here, each rebuild would add another set, and every update would
        // run once per earlier popup on views that are no longer shown.
        popup.setOnDismissListener {
            popupWindow = null
            viewModel?.observableList()?.removeObservers(activity)
            viewModel?.observableError()?.removeObservers(activity)
            viewModel?.observableDeleteNotificationData()?.removeObservers(activity)
            viewModel?.observableDeleteNotificationError()?.removeObservers(activity)
        }
        popup.setTouchInterceptor(PopupTouchInterceptor(this))
        refreshLayout = view.findViewById(R.id.notifications_refresh_layout)
        recyclerView = view.findViewById(R.id.notifications_list)
        header = view.findViewById(R.id.notifications_header)
        cleanAllTxt = view.findViewById(R.id.cleanAllTxt)
        seperatorLine = view.findViewById(R.id.seperatorLine)
        background = view.findViewById(R.id.notifications_list_background)
        windowBackground = view.findViewById(R.id.window_background)
        emptyImage = view.findViewById(R.id.notifications_empty_image)
        emptyMessage = view.findViewById(R.id.notifications_empty_text)
        emptyList = view.findViewById(R.id.notifications_list_empty)
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // Created before applyTheme() because applyTheme() may replace its drawable with the
        // themed divider.
        itemDecoration = DividerItemDecoration(
            activity,
            RecyclerView.VERTICAL
        )
        header.text = getString("headerTitle")
        cleanAllTxt.text = getString("cleanAllTitle")
        emptyImage.setImage(getImage("no_notifications_icon"))
        emptyMessage.text = getString("emptyList")
        // Must run after every findViewById above, because it writes to those lateinit views.
        applyTheme()
        recyclerView.addItemDecoration(itemDecoration)
        val adapter = ListAdapter(this, this, mainList)
        recyclerView.adapter = adapter
        // Pull-to-refresh asks for the list with true, while the first load at the end of popup()
        // passes false.
        refreshLayout.setOnRefreshListener {
            viewModel?.getNotificationList(true)
        }
        // The delete permission controls both swipe-to-delete and the clean-all label with its
        // separator.
        if (templateController.moduleController.isUserAllowed(NotificationsOperations.delete, false)) {
            val deleteIcon = ContextCompat.getDrawable(
                activity,
                getImage("delete")
            )
            val bgColor =
                theme.getStyle("deleteBG")?.backgroundColor
            if (bgColor != null) {
                backgroundNotificationColor = bgColor
            }
            val swipeHandler = object : SwipeToDeleteCallback(
                activity,
                backgroundNotificationColor,
                deleteIcon
            ) {
                // Reads the notificationId at the swiped position before that item is removed
                // locally. For example, swiping position 2 of 5 deletes that item's id, leaves 4
                // items and calls notifyItemRemoved(2).
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
                    if (mainList.isNotEmpty()) {
                        viewModel?.deleteNotificationList(mainList[viewHolder.adapterPosition].notificationId)
                        emptyList.visibility = View.INVISIBLE
                    } else {
                        emptyList.visibility = View.VISIBLE
                    }
                    // Must come after the id lookup above, which reads the same adapterPosition.
                    mainList.removeAt(viewHolder.adapterPosition)
                    adapter.notifyItemRemoved(viewHolder.adapterPosition)
                }
            }

            val itemTouchHelper = ItemTouchHelper(swipeHandler)
            itemTouchHelper.attachToRecyclerView(recyclerView)
            cleanAllTxt.visibility = View.VISIBLE
            seperatorLine.visibility = View.VISIBLE
        } else {
            cleanAllTxt.visibility = View.GONE
            seperatorLine.visibility = View.GONE
        }

        // Stops the refresh spinner and syncs the seen date on every result. A non-empty result
        // replaces mainList and reloads the adapter; an empty result only shows the empty view and
        // hides clean-all.
        viewModel?.observableList()?.observe(activity, {
            refreshLayout.isRefreshing = false
            markAsSeen(it)
            if (it.list.isNotEmpty()) {
                mainList = it.list.toMutableList()
                adapter.loadItems(mainList)
                emptyList.visibility = View.INVISIBLE
                cleanAllTxt.visibility = View.VISIBLE
                seperatorLine.visibility = View.VISIBLE
            } else {
                emptyList.visibility = View.VISIBLE
                cleanAllTxt.visibility = View.GONE
                seperatorLine.visibility = View.GONE
            }
            adapter.notifyDataSetChanged()
        })
        // Stops the spinner as well, so a failed refresh does not leave it running; a toast
        // appears only when the error has a message.
        viewModel?.observableError()?.observe(activity, {
            refreshLayout.isRefreshing = false
            it.message?.showAsToast()
        })
        // Runs after the observers are registered so that the result reaches them.
        viewModel?.getNotificationList(false)

        windowBackground.setOnClickListener {
            closePopup()
        }
        // Clears the local list at once, without waiting for the view model. The delete observers
        // below then refetch, so the display matches the stored data.
        cleanAllTxt.setOnClickListener {
            if (mainList.isNotEmpty()) {
                viewModel?.deleteNotificationList()
                emptyList.visibility = View.INVISIBLE
            } else {
                emptyList.visibility = View.VISIBLE
            }
            mainList.clear()
            adapter.notifyDataSetChanged()
        }
        // Success and failure both trigger getNotificationList(true), so the local removals made
        // by swipe or clean-all are reconciled with the refetched list.
        viewModel?.observableDeleteNotificationData()?.observe(activity, {
            viewModel?.getNotificationList(true)
        })
        viewModel?.observableDeleteNotificationError()?.observe(activity, {
            it.message?.showAsToast()
            viewModel?.getNotificationList(true)
        })

        return popup
    }

    /**
     * Both link modes call the template controller cast to ListController, mark the item read and
     * close the popup. A null url is only logged, and any other mode does nothing.
     */
    override fun onClick(item: Notification, position: Int) {

        when (item.urlMode) {
            Mode.NAVIGATION -> {
                item.url?.let {
                    (templateController as ListController).openUri(it)
                } ?: MooLog.d(TAG, "URI should be non-null")
                viewModel?.markAsRead(item.notificationId)
                closePopup()
            }
            Mode.INTERNAL_BROWSER -> {
                item.url?.let {
                    (templateController as ListController).openUrl(
                        it,
                        item.title
                    )
                } ?: MooLog.d(TAG, "URI should be non-null")
                viewModel?.markAsRead(item.notificationId)
                closePopup()
            }
            else -> {
            }
        }
    }

    /**
     * Each style key is optional; a missing style or color leaves the inflated layout's default.
     */
    private fun applyTheme() {
        theme.getStyle("background")
            ?.backgroundColor?.apply {
                windowBackground.setBackgroundColor(this)
            }
        theme.getStyle("notifications_list")?.backgroundColor?.apply {
            emptyList.setBackgroundColor(this)
            recyclerView.setBackgroundColor(this)
        }
        theme.getStyle("header")?.apply {
            header.style = this
        }
        theme.getStyle("cleanAllLabel")?.apply {
            cleanAllTxt.style = this
        }
        theme.getStyle("seperatorCleanAll")?.apply {
            seperatorLine.style = this
        }
        // A 1x1 ShapeDrawable makes DividerItemDecoration, which uses the intrinsic height for a
        // vertical list, draw a 1-pixel line in the themed color between rows.
        theme.getStyle("divider")?.backgroundColor?.apply {
            val horizontalDivider = ShapeDrawable()
            horizontalDivider.intrinsicWidth = 1
            horizontalDivider.intrinsicHeight = 1
            horizontalDivider.paint.color = this
            itemDecoration.setDrawable(horizontalDivider)
        }
        theme.getStyle("itemTitle")?.apply {
            emptyMessage.style = this
        }
    }

    /**
     * Does nothing until popup() has assigned viewModel.
     */
    fun markAllAsRead() {
        viewModel?.markAllAsRead()
    }

    /**
     * Uses the first item's date. When it already equals lastSeenDate, nothing is sent, so
     * repeated loads of the same list do not resend it.
     */
    private fun markAsSeen(notificationData: NotificationData) {
        if (notificationData.list.isEmpty())
            return
        val createdAt = notificationData.list[0].date
        if (notificationData.lastSeenDate == createdAt)
            return
        MooLog.d(TAG, "Sync lastSeenUpdate: $createdAt")
        viewModel?.markAsSeen(createdAt)
    }

    /**
     * Only unread items with Mode.NONE are marked; items with a link are marked read when tapped
     * in onClick.
     */
    fun markAsRead(list: List<Notification>) {
        list.forEach {
            if (it.unread && it.urlMode == Mode.NONE)
                viewModel?.markAsRead(it.notificationId)
        }
    }

    /**
     * Needs activity, which popup() assigns; calling this before any popup() throws
     * UninitializedPropertyAccessException.
     */
    private fun getParent(): View {
        return activity.findViewById(activity.fragmentContainer)
    }

    fun show() {
        if (popupWindow != null && popupWindow!!.isShowing) {
            closePopup()
        } else {
            // popup() must run before the getParent() calls below, because it assigns activity.
            popupWindow = popup()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow?.showAtLocation(getParent(), Gravity.TOP, -1, getParent().height)
            } else {
                //For pre lollipop
                popupWindow?.showAtLocation(getParent(), Gravity.TOP, -1, getParent().height)
            }
        }
    }

    /**
     * Dismissing runs the dismiss listener set in popup(), which clears popupWindow and the
     * observers; with no popup this call does nothing.
     */
    internal fun closePopup() {
        popupWindow?.dismiss()
    }

    /**
     * Looks up the text for key under this module id and template id; getImage below resolves
     * image resource ids the same way.
     */
    fun getString(key: String): String {
        return MooResources.getMooString(
            templateController.moduleController.moduleId,
            templateController.id,
            key
        )
    }

    fun getImage(key: String): Int {
        return MooResources.getMooImage(
            templateController.moduleController.moduleId,
            templateController.id,
            key
        )
    }
}
