/*
 * Lists question items (EstateIssue) for a house. Each row shows the title, the answer or a
 * placeholder, the creation date and the answer count. A tap on a row opens HouseIssueDetailsUI
 * with the adapter's HouseType and that item. The dateEnable flag, fixed at construction, decides
 * for every row whether bottomLayout is shown.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.estate.R
import com.elsaren.estate.bean.EstateIssue
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.ui.HouseIssueDetailsUI

class HouseIssueAdapter(mContext: Context, private val type: HouseType, private val dateEnable: Boolean = false) :
    BaseRecyclerAdapter<EstateIssue>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_estate_house_issue, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: EstateIssue) {
        holder.itemView.findViewById<TextView>(R.id.tvQuestions).run {
            text = bean.title
        }
        holder.itemView.findViewById<TextView>(R.id.tvAnswer).run {
            // A null answerContent falls back to a fixed placeholder text, while an empty string
            // is shown as it is.
            text = bean.answerContent ?: "暂无回答"
        }
        holder.itemView.findViewById<TextView>(R.id.tvDate).run {
            text = bean.createDate
        }
        holder.itemView.findViewById<TextView>(R.id.tvAnswerCount).run {
            // The count is put into a fixed phrase, so answerCount 3 reads 共3个回答.
            text = "共${bean.answerCount}个回答"
        }
        holder.itemView.findViewById<LinearLayout>(R.id.bottomLayout).run {
            // takeIf gives VISIBLE only when dateEnable is true and null otherwise, so the elvis
            // falls to GONE; with the default false the layout stays hidden.
            visibility = View.VISIBLE.takeIf { dateEnable } ?: View.GONE
        }
        holder.itemView.setOnClickListener {
            HouseIssueDetailsUI.start(mContext, type, bean)
        }
    }
}
