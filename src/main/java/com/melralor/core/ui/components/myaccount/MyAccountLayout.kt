/*
 * Shows a list of roles inside a card whose height is a share of the screen height, with an
 * optional themed header, and passes a tapped role back to the caller. showView must run before
 * anything else: it stores the list and callback, sizes the card, builds the theme from the module
 * and template ids, then wires a RoleAdapter that reports taps through clickOnRole to the stored
 * RoleViewCommunication. The binding is inflated and attached on first use. applyTheme and
 * managePopUpHeader read the theme, so they fail if called before showView.
 */
package com.melralor.core.ui.components.myaccount

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.melralor.core.databinding.MyaccountLayoutViewBinding
import com.melralor.core.implementations.theme.MooTheme
import kotlin.math.roundToInt

class MyAccountLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
    RoleClick {

    private lateinit var roleViewCommunication: RoleViewCommunication
    private lateinit var list: List<MyAccountData>
    private lateinit var theme: MooTheme
    private lateinit var adapter: RoleAdapter

    /**
     * Inflated without a parent and added as a child on first access, so the first read of this
     * property anywhere both creates and attaches the layout.
     */
    private val view by lazy {
        val view = MyaccountLayoutViewBinding.inflate(
            LayoutInflater.from(context)
        )
        attachView(view.root)
        view
    }

    private fun attachView(view: View) {
        addView(view)
    }

    fun init() {

    }

    fun showView(
        list: List<MyAccountData>,
        moduleId: String,
        templateId: String,
        title: String,
        roleViewCommunication: RoleViewCommunication,
        isHeaderShow: Boolean = true
    ) {
        this.roleViewCommunication = roleViewCommunication
        this.list = list
        // The list must be stored before this call because the card height depends on its size.
        setUpLayoutSize(isHeaderShow)
        view.roleContainer.isClickable = true
        view.roleContainer.setOnClickListener(RoleContainerClickListener(roleViewCommunication))
        // Builds the theme here, ahead of the adapter and the header styling below, which both
        // read it.
        setUp(templateId, moduleId)

        view.recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        adapter = RoleAdapter(theme, this, isHeaderShow)
        view.recyclerView.adapter = adapter
        view.title.setText(title)

        adapter.loadItems(list)
        adapter.notifyDataSetChanged()

        managePopUpHeader(isHeaderShow)
    }

    /**
     * Sizes the card from the full display height: a single role gets 15%, otherwise 39% with the
     * header or 20% without, so a 2000 px display gives 300, 780 or 400 px. The single-item case
     * wins even when the header is shown, and an empty list falls through to the other two. The
     * context must be an Activity or the cast throws.
     */
    private fun setUpLayoutSize(isHeaderShow: Boolean) {
        val metrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels

        if (list.size == 1) {
            val layoutHeight = height.times(.15)
            view.roleCardView.layoutParams.height = layoutHeight.roundToInt()

        } else if (isHeaderShow) {
            val layoutHeight = height.times(.39)
            view.roleCardView.layoutParams.height = layoutHeight.roundToInt()
        } else {
            val layoutHeight = height.times(.2)
            view.roleCardView.layoutParams.height = layoutHeight.roundToInt()
        }
        view.roleCardView.requestLayout()
    }

    private fun setUp(templateId: String, moduleId: String) {
        theme = (MooTheme(moduleId, templateId))
    }

    fun applyTheme() {
        theme.getStyle("userRolePopupHeaderTitle")?.let { view.title.setStyle(it) }
        theme.getStyle("userRolePopupHeaderSeperator")?.let { view.separator.setStyle(it) }
        theme.getStyle("userRolePopupBackground")?.let {
            view.roleCardView.setCardBackgroundColor(
                it.backgroundColor ?: Color.TRANSPARENT
            )
        }
    }

    /**
     * Both branches restyle the title, separator and card background, so changing header
     * visibility also reapplies the theme.
     */
    fun managePopUpHeader(isShow: Boolean) {
        if (isShow) {
            view.roleHeaderLayout.visibility = View.VISIBLE
            view.separator.visibility = View.VISIBLE
            applyTheme()
        } else {
            view.roleHeaderLayout.visibility = View.GONE
            view.separator.visibility = View.GONE
            applyTheme()
        }
    }

    /**
     * Called by the adapter for a tapped role; forwards it to the callback stored by showView.
     */
    override fun clickOnRole(data: MyAccountData) {
        roleViewCommunication.clickOnRole(data)
    }
}
