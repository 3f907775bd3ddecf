/*
 * Binds Company entries to home-page rows. The case picture goes to ivIcon, the logo to the
 * circular ivAvatar and the name to tvName. Tapping a row opens CompanyDetailsUI for that
 * company's id.
 */
package com.elsaren.decoration.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.Company
import com.elsaren.decoration.ui.CompanyDetailsUI
import kotlinx.android.synthetic.main.item_decoration_home_company.view.*

class HomeCompanyAdapter(mContext:Context):BaseRecyclerAdapter<Company>(mContext) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_home_company,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Company) {
        BaseGlideApp.load(mContext,bean.casePicture,holder.itemView.ivIcon)
        BaseGlideApp.loadCircleAvatar(mContext,bean.logo,holder.itemView.ivAvatar)
        holder.itemView.tvName.text=bean.name

        // The listener is set on every bind, so a recycled row always opens the company it is
        // showing now.
        holder.itemView.setOnClickListener { CompanyDetailsUI.start(mContext,bean.id) }
    }
}
