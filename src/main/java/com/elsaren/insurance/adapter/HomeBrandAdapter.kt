/*
 * Shows brand entries in a recycler list. Each row is inflated from item_insurance_home_brand,
 * loads the brand logo through BaseGlideApp and shows the brand name. Tapping a row opens
 * BrandDetailsUI with that brand's companyId.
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
import com.elsaren.insurance.bean.Brand
import com.elsaren.insurance.ui.BrandDetailsUI

class HomeBrandAdapter(context: Context) : BaseRecyclerAdapter<Brand>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        val view: View = LayoutInflater.from(mContext)
            .inflate(R.layout.item_insurance_home_brand, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Brand) {
        BaseGlideApp.load(mContext, bean.logo, holder.itemView.findViewById(R.id.ivIcon))

        val tvName = holder.itemView.findViewById<TextView>(R.id.tvName)
        tvName.text = bean.name

        // The listener is replaced on every bind, so a recycled row always opens the brand it
        // currently shows rather than the one it held before.
        holder.itemView.setOnClickListener { BrandDetailsUI.start(mContext, bean.companyId) }
    }
}
