/*
 * Shows order items as rows with a rounded product image, name, attribute text, price and
 * quantity. A tap on a row goes to the listener set through interceptTouch if there is one.
 * Otherwise, when clickble is true, it opens the product detail screen for the row's goodsId.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.OnMultiClickListener
import com.base.library.expansion.setMoneyStr
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.OrderCommodity
import com.elsaren.mall.ui.CommodityDetailsUI

class OrderCommodityAdapter(context: Context, val clickble:Boolean=true) : BaseRecyclerAdapter<OrderCommodity>(context) {


     /**
      * Returns this so the call can be chained after construction. Once set, the listener replaces
      * the detail-screen navigation on every row, whatever clickble is.
      */
     fun interceptTouch(click:View.OnClickListener):OrderCommodityAdapter{
         this.interceptClick=click
         return this
     }
    private var interceptClick: View.OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.mall_item_order_commodity, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: OrderCommodity) {
        BaseGlideApp.loadRound(mContext,bean.picture,holder.itemView.findViewById<ImageView>(R.id.ivCommodityIcon),10f)

        holder.itemView.findViewById<TextView>(R.id.tvName).text =  bean.goodsName

        var tvSku = holder.itemView.findViewById<TextView>(R.id.tvSku)

        tvSku.text = bean.attributeText

        // The text is the R.string.dollar resource followed by bean.price, formatted at the sp18
        // size.
        holder.itemView.findViewById<TextView>(R.id.tvPrice).setMoneyStr(mContext.getString(R.string.dollar) + bean.price, R.dimen.sp18)

        // For example, a quantity of 3 displays as "X3".
        holder.itemView.findViewById<TextView>(R.id.tvNum).text = String.format("X" + bean.quantity)

        holder.itemView.setOnClickListener (OnMultiClickListener{
            // interceptClick is read when the tap happens, not at bind time, so setting it later
            // also affects rows that are already bound.
            if (interceptClick!=null){
                interceptClick!!.onClick(it)
            }else{
                if (clickble){
                    CommodityDetailsUI.start(mContext,bean.goodsId)
                }
            }
        })
    }
}
