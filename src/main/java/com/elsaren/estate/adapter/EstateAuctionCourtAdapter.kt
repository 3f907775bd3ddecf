/*
 * Fills a fixed list of ten court auction rows from position alone, ignoring any data list, and
 * uses the personal-auction row layout with its status button hidden. Even positions mark the date
 * view as selected. A tap opens EstateAuctionDetailsUI with an ID chosen by that mark.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.estate.R
import com.elsaren.estate.ui.EstateAuctionDetailsUI

class EstateAuctionCourtAdapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext, null) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_estate_auction_personal, parent, false)
        return RecyclerHolder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        holder.getView<View>(R.id.btnStatus).visibility = View.GONE
        val tvDate = holder.getView<TextView>(R.id.tvDate)
        // Example: position 4 gives 4 % 2 = 0, so the date is selected and the ID is "1"; position
        // 3 gives 1, so the ID is "2".
        tvDate.isSelected = holder.adapterPosition % 2 == 0
        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, EstateAuctionDetailsUI::class.java)
            intent.putExtra("ID", if (tvDate.isSelected) "1" else "2")
            mContext.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return 10
    }
}
