/*
 * Shows order records as rows of item_travel_mine, each with the order picture loaded through
 * BaseGlideApp, product text, adviser phone, customer name, head count and state label. Views are
 * inflated in onCreateViewHolder and filled in onBindViewHolder, using the mContext that
 * BaseRecyclerAdapter supplies.
 */
package com.elsaren.travel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.travel.R
import com.elsaren.travel.bean.MyOrderListBean

class MineAdapter(context: Context) : BaseRecyclerAdapter<MyOrderListBean.Order>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_travel_mine, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: MyOrderListBean.Order) {
        BaseGlideApp.load(mContext, bean.picture, holder.itemView.findViewById(R.id.ivIcon))
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.productInfo
        holder.itemView.findViewById<TextView>(R.id.tvPhone).text = bean.adviserTel
        holder.itemView.findViewById<TextView>(R.id.tvContact).text = bean.customerName
        // The quantity is followed by a counter character, so a quantity of 3 shows as "3人".
        holder.itemView.findViewById<TextView>(R.id.tvNumber).text = "${bean.quantity}人"
        holder.itemView.findViewById<TextView>(R.id.tvStatus).text = bean.stateName

    }
}
