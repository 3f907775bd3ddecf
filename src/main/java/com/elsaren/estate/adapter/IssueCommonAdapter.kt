/*
 * Shows common questions as coloured tiles. Each EstateIssue puts its title into tvCommonIssue and
 * gets a background colour picked by its position. A tap opens IssueDetailsUI with that item.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.estate.R
import com.elsaren.estate.bean.EstateIssue
import com.elsaren.estate.ui.IssueDetailsUI

class IssueCommonAdapter(mContext: Context) : BaseRecyclerAdapter<EstateIssue>(mContext, null) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_estate_issue_grid, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: EstateIssue) {
        // The colour follows the adapter position: positions 0, 1 and 2 get c_f6b12c, c_ed5564 and
        // c_35b87f, and position 3 and every later one share c_4aaae6.
        val color = when (holder.adapterPosition) {
            0 -> R.color.c_f6b12c
            1 -> R.color.c_ed5564
            2 -> R.color.c_35b87f
            else -> R.color.c_4aaae6
        }
        // The colour id is turned into a colour value through ContextCompat before use; passing
        // the resource id straight to setBackgroundColor would paint the wrong colour.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, color))
        holder.itemView.findViewById<TextView>(R.id.tvCommonIssue).text = bean.title
        holder.itemView.setOnClickListener {
            IssueDetailsUI.start(mContext, bean)
        }
    }
}
