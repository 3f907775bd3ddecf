/*
 * Shows stage tabs for CourseCateBean.Children items and keeps the chosen one in selectTab.
 * Loading a list selects its first item. Tapping another tab stores it, hands the item itself to
 * tabChange and calls notifyDataSetChanged, so every row rebinds with the new highlight.
 */
package com.elsaren.college.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.college.R
import com.elsaren.college.bean.CourseCateBean

class TabStageAdapter(context: Context, val tabChange: (bean: CourseCateBean.Children) -> Unit) : BaseRecyclerAdapter<CourseCateBean.Children?>(context) {

    /**
     * Children does not override equals, so the == checks below match only the very instance taken
     * from the list.
     */
    var selectTab: CourseCateBean.Children? = null

    /**
     * A null or empty list leaves the previous selectTab untouched.
     */
    override fun resetNotify(resetBeans: List<CourseCateBean.Children?>?) {
        if (resetBeans != null && resetBeans.size > 0) {
            selectTab = resetBeans[0]
        }
        super.resetNotify(resetBeans)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_tab_stage, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        val bean = getItem(position)
        if (position == 0) {
            // the first tab shows the nick name instead of the category name
            holder.itemView.findViewById<TextView>(R.id.tvTab).text = bean!!.nickName
            holder.itemView.isSelected = selectTab == bean
            holder.itemView.setOnClickListener {
                // A tap on the selected tab returns early, so tabChange fires only when the choice
                // changes.
                if (holder.itemView.isSelected) return@setOnClickListener
                selectTab = bean
                tabChange(bean)
                notifyDataSetChanged()
            }
        } else {
            // Apart from showing cateName, this branch binds and handles taps exactly like the
            // position 0 branch.
            holder.itemView.findViewById<TextView>(R.id.tvTab).text = bean!!.cateName
            holder.itemView.isSelected = selectTab == bean
            holder.itemView.setOnClickListener {
                if (holder.itemView.isSelected) return@setOnClickListener
                selectTab = bean
                tabChange(bean)
                notifyDataSetChanged()
            }
        }
        super.onBindViewHolder(holder, position)
    }
}
