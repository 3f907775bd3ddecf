/*
 * Binds evaluation entries to rows of item_estate_evaluate. The base adapter passes each bean to
 * onBindViewHolder, which fills in the avatar, nickname and text.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R
import com.elsaren.estate.bean.EvaluateBean
import kotlinx.android.synthetic.main.item_estate_evaluate.view.*

/**
 * 楼盘评价列表适配器
 */
class EvaluateAdapter(mContext: Context) : BaseRecyclerAdapter<EvaluateBean.Evaluate>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_estate_evaluate, parent, false))

    override fun onBindViewHolder(holder: RecyclerHolder, bean: EvaluateBean.Evaluate) {
        // The safe calls let a bean with no member through, and headIcon and nickName are then
        // passed as null.
        BaseGlideApp.loadCircleAvatar(mContext, bean.member?.headIcon, holder.itemView.ivAvatar)
        holder.itemView.tvName.text = bean.member?.nickName
        holder.itemView.tvEvaluate.text = bean.content
    }
}
