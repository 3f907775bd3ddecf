/*
 * Fills a fixed list of five auction reminder rows that all show the same end-date text. The first
 * row gets a status badge in one color, and the second gets a badge in another color with
 * different text. The remaining rows hide the badge and switch the date background to the c_737373
 * color.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.estate.R

class EstateAuctionRemindAdapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext, null) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_estate_remind, parent, false)
        return RecyclerHolder(inflate)
    }

    override fun getItemCount(): Int {
        return 5
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        val tvStatus = holder.getView<TextView>(R.id.tvStatus)
        val tvDate = holder.getView<TextView>(R.id.tvDate)
        // Badge visibility and the date background are restored before the position switch,
        // because a holder recycled from row 2 or later would otherwise keep its hidden badge and
        // c_737373 background.
        tvStatus.visibility = View.VISIBLE
        tvDate.setBackgroundColor(Color.BLACK)
        tvDate.text = "12月23日  14:53结束"
        when (holder.adapterPosition) {
            0 -> {
                tvStatus.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_ff3e14))
                tvStatus.text = "正在进行"
            }
            1 -> {
                tvStatus.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_06c1ae))
                tvStatus.text = "即将开始"
            }
            else -> {
                tvStatus.visibility = View.GONE
                tvDate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_737373))
            }
        }
    }
}
