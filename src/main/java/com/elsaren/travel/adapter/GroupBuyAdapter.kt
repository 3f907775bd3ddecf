package com.elsaren.travel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.ui.BaseUI
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.travel.R
import com.elsaren.travel.bean.ProductListBean
import com.elsaren.travel.ui.JoinGroupUI
import com.elsaren.travel.ui.TravelDetailsUI

/**
 * Clicks cast mContext to BaseUI, so this adapter must be built with a BaseUI context.
 */
class GroupBuyAdapter(context: Context) : BaseRecyclerAdapter<ProductListBean.ProductList>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_travel_group_buy, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: ProductListBean.ProductList) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.name
        holder.itemView.findViewById<TextView>(R.id.tvDate).text = bean.deadline
        // salesPrice and offerPrice are shown as given, with no formatting.
        holder.itemView.findViewById<TextView>(R.id.tvPrice).text = bean.salesPrice
        holder.itemView.findViewById<TextView>(R.id.tvDiscount).text = bean.offerPrice
        BaseGlideApp.load(mContext, bean.picture, holder.itemView.findViewById(R.id.ivIcon))
        // Both click targets open their screen with no item data passed.
        holder.itemView.findViewById<TextView>(R.id.tvStatus).setOnClickListener {
            (mContext as BaseUI).openUI(JoinGroupUI::class.java)
        }
        holder.itemView.setOnClickListener {
            (mContext as BaseUI).openUI(TravelDetailsUI::class.java)
        }
    }
}
