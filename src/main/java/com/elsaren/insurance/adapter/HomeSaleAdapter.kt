/*
 * Lists products for sale. Each row is inflated from item_insurance_home_sale, loads the product
 * picture through BaseGlideApp, and shows productName and price. Tapping a row opens
 * InsuranceDetailsUI for its productId.
 */
package com.elsaren.insurance.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.insurance.R
import com.elsaren.insurance.bean.Product
import com.elsaren.insurance.ui.InsuranceDetailsUI

class HomeSaleAdapter(context: Context) : BaseRecyclerAdapter<Product>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        val view: View = LayoutInflater.from(mContext)
            .inflate(R.layout.item_insurance_home_sale, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Product) {
        BaseGlideApp.load(mContext, bean.picture, holder.itemView.findViewById(R.id.ivIcon))

        val tvName = holder.itemView.findViewById<TextView>(R.id.tvName)
        tvName.text = bean.productName

        val tvPrice = holder.itemView.findViewById<TextView>(R.id.tvPrice)
        // The price is shown exactly as the bean holds it, with no formatting or currency added
        // here.
        tvPrice.text = bean.price

        // Rebinding replaces the listener, so a recycled row opens the product it currently shows.
        holder.itemView.setOnClickListener { InsuranceDetailsUI.start(mContext, bean.productId) }
    }
}
