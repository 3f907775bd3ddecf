/*
 * Renders Loans items as home-page rows showing the loan's rounded icon, its institution name and
 * its own name, and opens the loan's details screen when a row is tapped.
 */
package com.elsaren.financial.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.financial.R
import com.elsaren.financial.bean.Loans
import com.elsaren.financial.ui.LoansDetailsUI

class HomeSaleLoansAdapter(context: Context) : BaseRecyclerAdapter<Loans>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_financial_home_sale_loans, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Loans) {
        // Loads bean.icon into ivIcon through the shared Glide helper with a 2f corner radius.
        BaseGlideApp.loadRound(mContext, bean.icon, holder.itemView.findViewById<ImageView>(R.id.ivIcon), 2f)
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.institutionName
        holder.itemView.findViewById<TextView>(R.id.tvType).text = bean.name
        // The listener is set again on every bind, replacing the old one, so a recycled row opens
        // the loan it now shows.
        holder.itemView.setOnClickListener {
            LoansDetailsUI.start(mContext, bean.id)
        }
    }
}
