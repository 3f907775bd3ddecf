/*
 * Binds commodities into grid cells that show the name, sale price, struck-through original price
 * and picture, and opens the detail screen on tap. The class is declared open, so subclasses can
 * override this binding. The optional empty view goes to the base adapter as its no-data view.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.OnMultiClickListener
import com.base.library.expansion.setMoneyStr
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.Commodity
import com.elsaren.mall.ui.CommodityDetailsUI
import com.base.library.expansion.strikeLine

/**
 * 商品适配器（适合平铺）
 */
open class BaseCommodityAdapter(mContext: Context, emptyView: View? = null) :
    BaseRecyclerAdapter<Commodity>(mContext, noDataView = emptyView) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.mall_item_commodity_grid, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Commodity) {
        with(holder.itemView) {
            findViewById<TextView>(R.id.tvTitle).text = bean.name
            // Both prices are the dollar string resource followed by the raw value, e.g.
            // "<dollar>12.5" for 12.5. The sale price is then styled through setMoneyStr at the
            // sp14 size.
            findViewById<TextView>(R.id.tvSalePrice).setMoneyStr(mContext.getString(R.string.dollar)+bean.salesPrice, R.dimen.sp14)

            findViewById<TextView>(R.id.tvPrice).apply {
                text = mContext.getString(R.string.dollar) + bean.originalPrice
                strikeLine() //中间横线
            }

            BaseGlideApp.load(mContext, bean.picture, findViewById(R.id.ivIcon))
            // The tap goes through OnMultiClickListener and passes only goodsId, not the whole
            // bean, to the detail screen.
            setOnClickListener(OnMultiClickListener {
                CommodityDetailsUI.start(mContext,bean.goodsId)
            })
        }
    }
}
