/*
 * Shows Product records as rows of item_insurance_product_list, with image, name, feature, price
 * and company name, and a tap opens InsuranceDetailsUI for that product's productId.
 */
package com.elsaren.insurance.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.insurance.R
import com.elsaren.insurance.bean.Product
import com.elsaren.insurance.ui.InsuranceDetailsUI
import kotlinx.android.synthetic.main.item_insurance_product_list.view.*

/**
 * 产品适配器
 */
class ProductListAdapter constructor(context: Context)
    : BaseRecyclerAdapter<Product>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still gives the row its layout params.
        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_insurance_product_list, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Product) {
        BaseGlideApp.load(mContext, bean.picture
                , holder.itemView.ivIcon)
        holder.itemView.tvName.text = bean.productName
        holder.itemView.tvDesc.text = bean.feature
        holder.itemView.tvPrice.text = bean.price
        holder.itemView.tvBrand.text = bean.companyName
        // The listener is set on each bind so that a reused row opens the product it now shows,
        // not the one it showed before.
        holder.itemView.setOnClickListener {
            InsuranceDetailsUI.start(mContext, bean.productId)
        }
    }
}
