/*
 * Lists the user's investments. Each InvestBean.Invest fills the name, rate, amount, term and
 * interest-method text of an item_financial_my_product row, and a tap opens ProductDetailsUI for
 * its productId.
 */
package com.elsaren.financial.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.financial.R
import com.elsaren.financial.bean.InvestBean
import com.elsaren.financial.ui.ProductDetailsUI

class MyProductAdapter(context: Context):BaseRecyclerAdapter<InvestBean.Invest>(context){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_financial_my_product, parent, false)
        return RecyclerHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: InvestBean.Invest) {
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.productName
        // Rate and amount are shown exactly as the bean supplies them; no formatting, percent sign
        // or currency unit is added here.
        holder.itemView.findViewById<TextView>(R.id.tvRate).text = bean.incomeRate
        holder.itemView.findViewById<TextView>(R.id.tvAmount).text = bean.orderAmount
        // The term gets a label prefix and a day suffix, so a deadline of 90 shows as the label
        // followed by 90天.
        holder.itemView.findViewById<TextView>(R.id.tvDay).text = "投资期限: ${bean.deadline}天"
        holder.itemView.findViewById<TextView>(R.id.tvRefundDate).text = "计息方式: ${bean.paymentMethodName}"

        holder.itemView.setOnClickListener { ProductDetailsUI.start(mContext,bean.productId) }
    }
}
