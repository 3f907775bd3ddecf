/*
 * Open gallery of image paths: each row loads its picture through GlideUtil, and a tap anywhere on
 * the row opens PreviewUI over the whole list, starting at that row.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.utils.GlideUtil
import com.lanbetec.library.ui.PreviewUI
import com.elsaren.mall.R

/**
 * 项目描述: 图片画廊
 */
open class GalleryAdapter(context: Context, beans: MutableList<String>?) : BaseRecyclerAdapter<String>(context, beans) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_mall_gallery, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
        GlideUtil.load(mContext, bean, holder.getView(R.id.ivImage) as ImageView)
        holder.itemView.setOnClickListener {
            // adapterPosition is read at tap time rather than at bind time, so the index follows
            // the row's current place in the list.
            PreviewUI.start(mContext, datas!!, holder.adapterPosition)
        }
    }
}
