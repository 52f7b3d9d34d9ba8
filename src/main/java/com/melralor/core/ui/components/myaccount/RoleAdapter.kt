/*
 * Lists roles as single styled texts. The screen fills the list through loadItems, and each tap
 * hands that row's role to RoleClick.
 */
package com.melralor.core.ui.components.myaccount

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme

/**
 * One row per role; a tap goes to [click]. Rows use the header's item style when [isHeaderShow].
 */
class RoleAdapter(private val theme: MooTheme, private val click: RoleClick, private val isHeaderShow: Boolean) :
    RecyclerView.Adapter<RoleAdapter.ViewHolder>() {

    private var list: List<MyAccountData> = emptyList()

    /**
     * Swaps the list without notifying the RecyclerView, so rows already shown change only after
     * the caller signals a change or a new layout.
     */
    fun loadItems(list: List<MyAccountData>) {
        this.list = list
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val text = MooText(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        // isHeaderShow picks the style once per holder; a style missing from the theme leaves the
        // text unstyled.
        theme.getStyle(if (isHeaderShow) "userRolePopupItem" else "userRoleItem")?.let { text.setStyle(it) }
        return ViewHolder(text)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val role = list[position]
        holder.text.text = role.name
        // The listener captures the role bound here, and rebinding a recycled holder replaces it,
        // so a tap reports the role currently shown.
        holder.text.setOnClickListener { click.clickOnRole(role) }
    }

    class ViewHolder(val text: MooText) : RecyclerView.ViewHolder(text)
}
