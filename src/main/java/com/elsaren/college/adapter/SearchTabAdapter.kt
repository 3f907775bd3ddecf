/*
 * Shows search tabs with one tab selected at a time and reports each change through tabChange. It
 * passes false after a new list is loaded and true after the user taps a different tab.
 */
package com.elsaren.college.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.college.R
import com.elsaren.college.bean.SearchValue

class SearchTabAdapter(context: Context, val tabChange: (hasData: Boolean) -> Unit) :
    BaseRecyclerAdapter<SearchValue>(context) {
    var selectTab: SearchValue? = null

    override fun resetNotify(resetBeans: List<SearchValue>?) {
        // The first tab of a non-empty list becomes selected. An empty or null list keeps the
        // previous selectTab, and tabChange(false) still fires if one was set.
        if (resetBeans != null && resetBeans.size > 0) {
            selectTab = resetBeans[0]
        }
        super.resetNotify(resetBeans)
        if (selectTab != null) {
            tabChange.invoke(false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val itemView = LayoutInflater.from(mContext)
            .inflate(R.layout.item_college_search_tab, parent, false)
        return RecyclerHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: SearchValue) {
        val itemView = holder.itemView
        val tvTab = itemView.findViewById<TextView>(R.id.tvTab)
        tvTab.text = bean.name
        itemView.isSelected = selectTab == bean
        holder.itemView.setOnClickListener {
            // Tapping the tab that is already selected does nothing, so tabChange fires only on a
            // real change.
            if (itemView.isSelected) return@setOnClickListener
            selectTab = bean
            tabChange.invoke(true)
            notifyDataSetChanged()
        }
    }
}
