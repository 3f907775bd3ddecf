/*
 * Lists the user's auctions as rows that share one status label and one date badge. The
 * constructor's type argument works out the text and colours once in init. Every bind then copies
 * those same values onto the row. A tap on any row opens EstateAuctionDetailsUI without extras.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.estate.R
import com.elsaren.estate.ui.EstateAuctionDetailsUI
import com.elsaren.estate.ui.EstateMyAuctionListUI

/**
 * type fixes the status, date text and colours once for the whole adapter, so all rows look alike.
 * TYPE_UNDERWAY is signing up, TYPE_CLOSING is ended, and any other value is a closed deal.
 */
class EstateMyAuctionAdapter(mContext:Context, type:Int) : BaseRecyclerAdapter<String>(mContext, null) {
    /**
     * These four values are written only in init and read only in onBindViewHolder. Showing a
     * different auction state therefore needs a new adapter instance.
     */
    private var statusStr:String = ""
    private var dateStr:String = ""
    private var dateBgColor:Int = 0
    private var dateTextColor:Int = 0
    init {
        when(type) {
            EstateMyAuctionListUI.TYPE_UNDERWAY -> {
                //报名中
                statusStr = mContext.getString(R.string.estate_auction_take)
                dateStr = "预计1月27日 11:30结束"
                // The resource colour is turned into an ARGB int once at construction, so binding
                // does no resource lookups.
                dateBgColor = ContextCompat.getColor(mContext, R.color.c_ed4040)
                dateTextColor = Color.WHITE
            }
            EstateMyAuctionListUI.TYPE_CLOSING -> {
                //已结束
                statusStr = mContext.getString(R.string.estate_auction_examine)
                dateStr = mContext.getString(R.string.estate_auction_over)
                dateBgColor = ContextCompat.getColor(mContext, R.color.c_f0f2f5)
                dateTextColor = ContextCompat.getColor(mContext, R.color.c_737373)
            }
            else -> {
                //已成交
                statusStr = mContext.getString(R.string.estate_auction_examine)
                dateStr = mContext.getString(R.string.estate_auction_finish)
                // The closed-deal badge pairs the c_06c1ae background with white text, the same
                // text colour as the signing-up state.
                dateBgColor = ContextCompat.getColor(mContext, R.color.c_06c1ae)
                dateTextColor = Color.WHITE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_estate_my_auction, parent, false))
    }

    override fun getItemCount(): Int {
        return 10
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        (holder.getView(R.id.tvDate) as TextView).apply {
            setTextColor(dateTextColor)
            setBackgroundColor(dateBgColor)
            text = dateStr
        }
        holder.setText(R.id.btnStatus, statusStr)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(mContext, EstateAuctionDetailsUI::class.java)
                mContext.startActivity(intent)
            }
        })
    }
}
