/*
 * Lists brands, each row showing logo, name, introduction and a nested two-column grid of that
 * brand's products. The nested RecyclerView is configured once per row view: the first bind adds
 * the layout manager, spacing and a BrandProductAdapter, and later binds of a recycled view only
 * swap in the new brand's products through resetNotify. Tapping a row opens brand details by
 * companyId; tapping a product opens insurance details by productId.
 */
package com.elsaren.insurance.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.utils.DisplayUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.insurance.R
import com.elsaren.insurance.bean.Brand
import com.elsaren.insurance.bean.Product
import com.elsaren.insurance.ui.BrandDetailsUI
import com.elsaren.insurance.ui.InsuranceDetailsUI

class BrandAdapter(context: Context) : BaseRecyclerAdapter<Brand>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_insurance_brand, parent, false))
    }


    override fun onBindViewHolder(holder: RecyclerHolder, bean: Brand) {
        BaseGlideApp.load(mContext, bean.logo, holder.itemView.findViewById<ImageView>(R.id.ivLogo))
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = bean.introduction
        // A null adapter marks a row view bound for the first time; configuring only then keeps
        // each bind from stacking another item decoration.
        if (holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter == null) {
            // 13dp converted to pixels, used for both the horizontal and the vertical gap between
            // grid cells.
            val space = DisplayUtil.dp2px(13f)
            holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(mContext, 2)
            // Disabling nested scrolling lets the inner grid move with the outer list instead of
            // scrolling on its own.
            holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
            holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                GridDecoration(mContext).setDivider(space, space)
            )
            holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter = BrandProductAdapter(mContext, bean.productList)
        } else {
            (holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter as BrandProductAdapter).resetNotify(bean.productList)
        }
        // The grid is hidden when productList is null or empty, though its adapter is still set or
        // reset first.
        holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility =
            if (bean.productList.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener {
            BrandDetailsUI.start(mContext, bean.companyId)
        }
    }

    /**
     * Gets its product list at construction; later brands reach it through resetNotify.
     */
    private inner class BrandProductAdapter(context: Context, data: List<Product>?) :
        BaseRecyclerAdapter<Product>(context, data) {
        override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_insurance_product_grid, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Product) {
            BaseGlideApp.load(mContext, bean.picture, holder.getView(R.id.ivIcon))
            holder.setText(R.id.tvName, bean.productName)
            holder.setText(R.id.tvPrice, bean.price)
            holder.itemView.setOnClickListener {
                InsuranceDetailsUI.start(mContext, bean.productId)
            }
        }
    }
}
