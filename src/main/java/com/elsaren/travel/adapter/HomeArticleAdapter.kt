/*
 * Lists products on the home page as rounded pictures with names. A tap opens TravelDetailsUI with
 * that product's id, the same target GroupBuyAdapter uses.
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
import com.elsaren.travel.bean.ProductList
import com.elsaren.travel.ui.TravelDetailsUI

class HomeArticleAdapter(context: Context) : BaseRecyclerAdapter<ProductList>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_travel_home_article, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: ProductList) {
        // Each bind reloads the picture and replaces the click listener, so recycled rows follow
        // their current product.
        BaseGlideApp.loadRound(mContext, bean.picture, holder.itemView.findViewById(R.id.ivIcon), 4F)
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
        holder.itemView.setOnClickListener {
            TravelDetailsUI.start(mContext, bean.productId)
        }
    }
}
