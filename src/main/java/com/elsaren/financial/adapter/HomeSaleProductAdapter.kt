/*
 * Renders Product items as home-page tiles with a rounded icon and the product name; tapping a
 * tile starts ProductDetailsUI with that product's id.
 */
package com.elsaren.financial.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.financial.R
import com.elsaren.financial.bean.Product
import com.elsaren.financial.ui.ProductDetailsUI

class HomeSaleProductAdapter(context: Context) : BaseRecyclerAdapter<Product>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_financial_home_sale_product, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Product) {
        // Same rounded-icon loading as the home loans rows, radius 2f.
        BaseGlideApp.loadRound(mContext, bean.icon, holder.itemView.findViewById<ImageView>(R.id.ivIcon), 2f)
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
        // Rebinding replaces the click listener, so a recycled tile opens the product it currently
        // shows rather than an earlier one.
        holder.itemView.setOnClickListener {
            ProductDetailsUI.start(mContext, bean.id)
        }
    }
}
