/*
 * Lists the user's refund records. Tapping a row starts EstateReturnApplyUI through an Intent with
 * no extras, so the screen opened is the same whichever row is tapped.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.estate.R
import com.elsaren.estate.ui.EstateReturnApplyUI

/**
 * @Note 我的 - 退款列表
 */
class EstateMyReturnAdapter(mContext:Context) : BaseRecyclerAdapter<String>(mContext, null) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_estate_my_return, parent, false))
    }

    override fun getItemCount(): Int {
        return 10
    }

    /**
     * Binding only attaches the click listener, replacing any listener left on a recycled view. No
     * data is read for the row.
     */
    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(mContext, EstateReturnApplyUI::class.java)
                mContext.startActivity(intent)
            }
        })
    }
}
