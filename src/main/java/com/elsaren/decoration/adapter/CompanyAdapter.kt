/*
 * Binds Company items to rows showing logo, name, case and review counts, and distance. Tapping a
 * row opens CompanyDetailsUI with the company id.
 */
package com.elsaren.decoration.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.Company
import com.elsaren.decoration.ui.CompanyDetailsUI

/**
 * isCollect defaults to false. When true, the distance text is blanked for every row.
 */
class CompanyAdapter(mContext: Context,val isCollect: Boolean = false) : BaseRecyclerAdapter<Company>(mContext) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_company, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Company) {
        BaseGlideApp.load(mContext, bean.logo, holder.itemView.findViewById(R.id.ivIcon))
        holder.itemView.findViewById<TextView>(R.id.tvCompanyName).text = bean.name
        holder.itemView.findViewById<TextView>(R.id.tvData).text = "案例：${bean.caseCount}   口碑数：${bean.koubeiCount}"
        // The text is always set, so a recycled row never shows a distance left over from another
        // company.
        holder.itemView.findViewById<TextView>(R.id.tvDistance).text = if (isCollect) "" else bean.distance
        holder.itemView.setOnClickListener { CompanyDetailsUI.start(mContext,bean.id) }
    }

}
