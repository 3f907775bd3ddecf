/*
 * Tab strip adapter with a single selection. selectTab holds the chosen item, each row is marked
 * selected when its item equals selectTab, and tabClick is told whenever the selection changes.
 * The selection starts on the first tab, and a reset picks the first new tab again.
 */
package com.elsaren.decoration.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.decoration.R
import kotlinx.android.synthetic.main.item_decoration_tab.view.*

class TabAdapter<T>(mContext: Context, tabs: List<T>? = null, val tabClick: (selectTab: T) -> Unit) : BaseRecyclerAdapter<T>(mContext, tabs) {
    var selectTab: T? = null
        private set

    // The initial first-tab selection does not call tabClick; only resetNotify and row clicks do.
    init {
        if (tabs != null && tabs.isNotEmpty()) {
            selectTab = tabs[0]
        }
    }

    override fun resetNotify(resetBeans: List<T>?) {
        if (resetBeans != null && resetBeans.isNotEmpty()) {
            selectTab = resetBeans[0]
            tabClick(selectTab!!)
        } else selectTab = null

        // The selection is updated and tabClick fired before the list goes to the base class, so
        // any rebinding it triggers sees the new selectTab. An empty or null list clears the
        // selection.
        super.resetNotify(resetBeans)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_tab, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: T) {
        holder.itemView.isSelected = bean == selectTab
        holder.itemView.tvTab.text=bean.toString()
        holder.itemView.setOnClickListener {
            // Tapping the tab that is already selected does nothing. Otherwise the whole list is
            // redrawn, so the row that was selected before also loses its selected state.
            if (!holder.itemView.isSelected){
                selectTab = bean
                tabClick(selectTab!!)
                notifyDataSetChanged()
            }
        }
    }
}
