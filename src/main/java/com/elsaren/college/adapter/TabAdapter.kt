/*
 * Shows category tabs from a list of TabBean.Cate items and keeps the chosen one in selectTab.
 * Loading a list selects its first item. Tapping another tab stores it, sends its position to
 * tabChange and calls notifyDataSetChanged, so every row rebinds and the highlight moves to the
 * new tab.
 */
package com.elsaren.college.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.college.R
import com.elsaren.college.bean.TabBean

class TabAdapter(context: Context, val tabChange: (position: Int) -> Unit) : BaseRecyclerAdapter<TabBean.Cate?>(context) {

    var selectTab: TabBean.Cate? = null

    /**
     * A null or empty list leaves the previous selectTab untouched.
     */
    override fun resetNotify(resetBeans: List<TabBean.Cate?>?) {
        if (resetBeans != null && resetBeans.size > 0) {
            selectTab = resetBeans[0]
        }
        super.resetNotify(resetBeans)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_college_tab, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        val bean = getItem(position)
        holder.itemView.findViewById<TextView>(R.id.tvTab).text = bean!!.cateName
        holder.itemView.isSelected = selectTab == bean
        holder.itemView.setOnClickListener {
            // A tap on the tab that is already selected returns early, so tabChange fires only
            // when the selection really changes.
            if (holder.itemView.isSelected) return@setOnClickListener
            selectTab = bean
            tabChange(position)
            notifyDataSetChanged()
        }
        super.onBindViewHolder(holder, position)
    }
}
