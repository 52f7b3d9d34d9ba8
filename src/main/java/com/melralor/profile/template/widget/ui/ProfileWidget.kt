/*
 * Shows the user's photo, name and first role on the dashboard. Data comes from the controller's
 * cached load, and the widget reports FETCHING, DONE or ERROR to its host. The last loaded user is
 * kept in data and reused by the card's click listener.
 */
package com.melralor.profile.template.widget.ui

import android.content.Context
import android.view.View
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooWidget
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooText
import com.melralor.profile.R
import com.melralor.profile.module.data.ProfileWidgetData
import com.melralor.profile.template.widget.ProfileWidgetController

/**
 * The user's photo, name and role on the dashboard; a tap opens the ID card.
 */
class ProfileWidget(private val controller: ProfileWidgetController) : MooWidget(controller), HostToWidget {

    private val widgetTemplate by lazy { WidgetTemplate(viewResources) }
    private var data: ProfileWidgetData? = null

    override fun getWidgetView(context: Context): View {
        // The click listener and the first, non-forced load are set up only when inflate returns
        // true. Otherwise the existing view is returned as it is.
        if (widgetTemplate.inflate(context, R.layout.profile_widget_view)) {
            widgetTemplate.showTitle(false)
            widgetTemplate.view!!.findViewById<View>(R.id.profile_card).setOnClickListener {
                // Taps before the first load does nothing.
                data?.let { controller.openCredential(it) }
            }
            load(false)
        }
        return widgetTemplate.view!!
    }

    /**
     * A host refresh bypasses the cache.
     */
    override fun refresh() = load(true)

    private fun load(forceUpdate: Boolean) {
        // FETCHING is reported only while no user is loaded yet, so a refresh over existing data
        // does not change the widget's state.
        controller.load(forceUpdate, { state ->
            if (state == CachedDatasource.State.FETCHING && data == null) setState(State.FETCHING)
        }, {
            data = it
            show(it)
            setState(State.DONE)
        }, {
            // The failure's exception goes to the host together with ERROR. The last shown data
            // stays on screen.
            host?.setState(this, State.ERROR, it)
        })
    }

    private fun setState(state: State) {
        host?.setState(this, state)
    }

    private fun show(data: ProfileWidgetData) {
        // Nothing is drawn until the view has been inflated.
        val view = widgetTemplate.view ?: return
        val placeholder = getImage("placeholder")
        view.findViewById<MooImage>(R.id.user_image).fromUrl(data.personalInformation.image, placeholder)
        view.findViewById<MooText>(R.id.user_name).apply {
            text = "${data.personalInformation.firstName} ${data.personalInformation.lastName}"
            theme.getStyle("widgetName")?.let { setStyle(it) }
        }
        view.findViewById<MooText>(R.id.user_role).apply {
            // Only the first role is shown. The text is empty when there are no roles or the role
            // has no description.
            text = data.institutionalInformation.roles.firstOrNull()?.roleDescription.orEmpty()
            theme.getStyle("widgetRole")?.let { setStyle(it) }
        }
    }

    companion object {
        const val TAG = "ProfileWidget"
    }
}
