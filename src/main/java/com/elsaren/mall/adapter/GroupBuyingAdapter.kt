/*
 * Binds group-buying products into rows that show a name, a picture, a struck-through original
 * price and a sale price. Each price is prefixed by the dollar string resource. Tapping the row
 * opens CommodityDetailsUI for the product's goodsId.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.OnMultiClickListener
import com.base.library.expansion.strikeLine
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.Commodity
import com.elsaren.mall.ui.CommodityDetailsUI

/**
 * 类描述：拼团商品适配器
 */
class GroupBuyingAdapter(mContext: Context) : BaseRecyclerAdapter<Commodity>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_group_buying, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Commodity) {
        holder.itemView.findViewById<TextView>(R.id.evTitle).text = bean.name
        holder.itemView.findViewById<TextView>(R.id.tvOriginalPrice).strikeLine()
        // The text is the dollar resource followed by the price's string form, so a prefix P and a
        // price of 12.5 give P12.5. String.format gets no arguments, so the joined string serves
        // as its own format pattern.
        holder.itemView.findViewById<TextView>(R.id.tvOriginalPrice).text = String.format(mContext.getString(R.string.dollar) + bean.originalPrice)
        holder.itemView.findViewById<TextView>(R.id.tvPrice).text = String.format(mContext.getString(R.string.dollar) + bean.salesPrice)

        BaseGlideApp.load(mContext, bean.picture, holder.itemView.findViewById<ImageView>(R.id.ivIcon))

        holder.itemView.findViewById<TextView>(R.id.btnAddShopCar).setOnClickListener {
            //TODO 加入购物车
        }

        // Each bind replaces the row listener, so the detail screen that opens always matches the
        // bean now bound to this recycled view.
        holder.itemView.setOnClickListener(OnMultiClickListener {
            CommodityDetailsUI.start(mContext, bean.goodsId)
        })
    }

}
