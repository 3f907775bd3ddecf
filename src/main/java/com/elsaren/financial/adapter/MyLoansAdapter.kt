/*
 * Shows the user's loan applications as recycler rows. Each Loans bean fills the date, state,
 * logo, title and label text of an item_financial_my_loans view, and tapping a row opens
 * LoansDetailsUI for that loan's productId.
 */
package com.elsaren.financial.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.financial.R
import com.elsaren.financial.bean.Loans
import com.elsaren.financial.ui.LoansDetailsUI

class MyLoansAdapter(context:Context):BaseRecyclerAdapter<Loans> (context){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_financial_my_loans, parent, false)
        return RecyclerHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Loans) {
        holder.itemView.findViewById<TextView>(R.id.tvDate).text = "申请日期: ${bean.createDate}"
        holder.itemView.findViewById<TextView>(R.id.tvState).text = bean.stateName
        BaseGlideApp.load(mContext,bean.logo,holder.itemView.findViewById(R.id.ivIcon))
        // The title joins the institution and product names with a hyphen, so institution X and
        // product Y read as X-Y.
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = "${bean.institutionName}-${bean.productName}"
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = bean.labelString

        // The listener is set again on every bind, so a recycled row opens the product it
        // currently shows rather than an earlier one.
        holder.itemView.setOnClickListener { LoansDetailsUI.start(mContext,bean.productId) }
    }
}
