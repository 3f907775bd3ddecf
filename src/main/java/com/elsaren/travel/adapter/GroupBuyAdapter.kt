/*
 * Binds group-buy products to item_travel_group_buy rows. It copies the name, deadline, sales
 * price and offer price into text views as they are, and loads the picture with Glide. Tapping the
 * row or its status label opens TravelDetailsUI for that product's id.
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
import com.elsaren.travel.bean.ProductListBean
import com.elsaren.travel.ui.TravelDetailsUI

class GroupBuyAdapter(context: Context) : BaseRecyclerAdapter<ProductListBean.ProductList>(context) {

    /**
     * attachToRoot is false so that the parent supplies the layout params while the RecyclerView
     * does the attaching.
     */
    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_travel_group_buy, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: ProductListBean.ProductList) {
        // Views are looked up and listeners replaced on every bind, so a recycled row never keeps
        // the previous product's click target.
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.name
        holder.itemView.findViewById<TextView>(R.id.tvDate).text = bean.deadline
        holder.itemView.findViewById<TextView>(R.id.tvPrice).text = bean.salesPrice
        holder.itemView.findViewById<TextView>(R.id.tvDiscount).text = bean.offerPrice
        BaseGlideApp.load(mContext, bean.picture, holder.itemView.findViewById(R.id.ivIcon))
        // Both click targets open the row's tour; its join starts there, with the tour's details.
        holder.itemView.findViewById<TextView>(R.id.tvStatus).setOnClickListener {
            TravelDetailsUI.start(mContext, bean.productId)
        }
        holder.itemView.setOnClickListener {
            TravelDetailsUI.start(mContext, bean.productId)
        }
    }
}
