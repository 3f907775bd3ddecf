/*
 * Binds Case items to decoration case rows: a rounded logo, the title, and a one-line summary.
 * Tapping a row opens CaseDetailsUI with that case's id.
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
import com.elsaren.decoration.bean.Case
import com.elsaren.decoration.ui.CaseDetailsUI

class CaseAdapter(mContext: Context) : BaseRecyclerAdapter<Case>(mContext) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_case,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Case) {
        BaseGlideApp.loadRound(mContext,bean.logo,holder.itemView.findViewById(R.id.ivIcon))
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.title
        // Each missing field shows as "-". For example, area 90, room type null and style "A" give
        // "90㎡   -/A".
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = "${bean.houseArea?:"-"}㎡   ${bean.roomType?:"-"}/${bean.styleType?:"-"}"
        holder.itemView.setOnClickListener { CaseDetailsUI.start(mContext,bean.id) }
    }

}
