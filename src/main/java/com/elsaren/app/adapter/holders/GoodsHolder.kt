/*
 * Binds one product into a home-list row: image, name, sale price, crossed-out original price, and
 * a click that opens the product detail screen with its goods id.
 */
package com.elsaren.app.adapter.holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.RecyclerHolder
import com.base.library.expansion.setMoneyStr
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.app.R
import com.elsaren.mall.bean.Commodity
import com.elsaren.mall.ui.CommodityDetailsUI
import com.base.library.expansion.strikeLine

class GoodsHolder(parent: ViewGroup) : RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_goods, parent, false)) {

    fun bindGoodsInfo(goods: Commodity?) {
        BaseGlideApp.load(itemView.context, goods?.picture, getView(com.elsaren.car.R.id.ivImage))
        setText(R.id.tvTitle, goods?.name)
        // A null salesPrice becomes an empty string, showing only ¥, whereas a null originalPrice
        // on the next line shows the dollar string followed by null.
        getView<TextView>(R.id.tvSalePrice).setMoneyStr("¥${goods?.salesPrice ?: ""}", R.dimen.sp14)
        getView<TextView>(R.id.tvPrice).text = "${itemView.context.getString(R.string.dollar)}${goods?.originalPrice}"
        // Adding strike-through to the existing paint flags crosses out the
        // original price.
        getView<TextView>(R.id.tvPrice).strikeLine()
        itemView.setOnClickListener { CommodityDetailsUI.start(it.context, goods?.goodsId) }
    }
}
