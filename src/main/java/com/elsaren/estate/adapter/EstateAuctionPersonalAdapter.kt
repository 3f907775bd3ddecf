/*
 * Fills a fixed list of ten personal auction rows with alternating styles. Even positions select
 * both the status button and the date view and use the first button label; odd positions use the
 * second. A tap opens EstateAuctionDetailsUI with ID "1" for even rows and "2" for odd ones.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.estate.R
import com.elsaren.estate.ui.EstateAuctionDetailsUI

class EstateAuctionPersonalAdapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext, null) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_estate_auction_personal, parent, false)
        return RecyclerHolder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        val btnStatus = holder.getView<TextView>(R.id.btnStatus)
        val tvDate = holder.getView<TextView>(R.id.tvDate)
        // Both selection flags are set on every bind, so recycled rows never keep the styling of
        // their previous position.
        btnStatus.isSelected = holder.adapterPosition % 2 == 0
        tvDate.isSelected = holder.adapterPosition % 2 == 0
        btnStatus.text = if (btnStatus.isSelected) "竞拍" else "结束前提醒"
        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, EstateAuctionDetailsUI::class.java)
            // The ID is read from the button's selection at tap time, which matches the parity set
            // by the last bind.
            intent.putExtra("ID", if (btnStatus.isSelected) "1" else "2")
            mContext.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return 10
    }
}
