/*
 * A RecyclerView adapter that shows one row per TabItem, where a row's divider style marks whether
 * that tab is selected. A tap first reports the row's position through ViewHolderCommunication and
 * then calls changePosition, which marks only the tab with the same label as selected and redraws
 * every row. setTabs replaces the list and marks its first tab as selected. The styles come from
 * the given MooFragment's theme.
 */
package com.melralor.academiccalendar.templates.list.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.academiccalendar.R
import com.melralor.academiccalendar.templates.ViewHolderCommunication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme

class TabsAdapter(
    private var tabList: List<TabItem>,
    private val viewHolderCommunication: ViewHolderCommunication,val mooFragment: MooFragment,
) :
    RecyclerView.Adapter<TabsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabsAdapter.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.tab_row_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tabList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = tabList[position]
        holder.tabName.text = item.tab
        holder.itemView.setOnClickListener {
            // Uses the position captured when this row was bound, not the holder's current
            // position.
            viewHolderCommunication.onChangePositionViewHolder(position)
            changePosition(position)

        }
        applyTheme(item.isSelected,holder)
    }

    fun changePosition(position: Int) {
        val item = tabList[position]
        for (tab in tabList) {
            // Tabs are matched by label, not by position: with labels "A","B","A", tapping
            // position 2 selects both positions 0 and 2.
            tab.isSelected = if (tab.tab == item.tab) true else false
        }
        // A full refresh makes every bound row run applyTheme again, so the old tab's divider
        // switches back to the unselected style.
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tabName = itemView.findViewById<MooText>(R.id.tab_name)
        val divider = itemView.findViewById<MooShape>(R.id.divider)
    }


    fun setTabs(list: List<TabItem>) {
        tabList = list
        // The list must not be empty, or list[0] throws.
        list[0].isSelected = true
        notifyDataSetChanged()
    }

    fun applyTheme(tabSelected: Boolean,holder : TabsAdapter.ViewHolder){

        val theme : MooTheme = mooFragment.theme
        if(tabSelected){
            theme.getStyle("academiccalendar_list_selectedTab")?.let {  holder.divider.setStyle(
                it
            )}
        }else{
            theme.getStyle("academiccalendar_list_unselectedTab")?.let {  holder.divider.setStyle(
                it
            )}
        }
        // The title style is the same for selected and unselected tabs; only the divider changes.
        theme.getStyle("academiccalendar_list_tabsTitle")?.let { holder.tabName.setStyle(it) }
    }

}
