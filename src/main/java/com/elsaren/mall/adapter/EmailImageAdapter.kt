/*
 * Shows up to maxSize picked image paths in a grid and, while fewer than maxSize are held, appends
 * one extra add tile after them whose tap calls addClick. getItemCount and onBindViewHolder share
 * one rule: the tile appears only when the stored count is below maxSize, and it always takes the
 * last position. Image rows load through GlideUtil, can be removed with their delete button, and
 * open PreviewUI on the full list at their index.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.utils.GlideUtil
import com.lanbetec.library.ui.PreviewUI
import com.elsaren.mall.R

/**
 * 项目描述: 邮箱图片用图库
 */
class EmailImageAdapter(
    context: Context,
    val maxSize: Int = 5,
    val addClick: () -> Unit
) : BaseRecyclerAdapter<String>(context) {
    /**
     * Example with maxSize 5: 3 stored paths give 4 rows (3 images plus the add tile), while 5 or
     * more paths give exactly 5 rows and no tile.
     */
    override fun getItemCount(): Int {
        var itemCount = super.getItemCount()
        if (itemCount >= maxSize){
            return maxSize
        } else {
            ++itemCount
        }
        return itemCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_mall_email_image, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        if (position == itemCount - 1 && super.getItemCount() < maxSize){
            holder.itemView.findViewById<ImageView>(R.id.ivIcon).setImageResource(R.mipmap.mall_image_add)
            holder.itemView.findViewById<ImageView>(R.id.btnDelete).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.ivIcon).setOnClickListener { addClick() }
        } else {
            GlideUtil.load(mContext, getItem(position), holder.itemView.findViewById<ImageView>(R.id.ivIcon))
            holder.itemView.findViewById<ImageView>(R.id.btnDelete).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.btnDelete).setOnClickListener { remove(position) }
            holder.itemView.findViewById<ImageView>(R.id.ivIcon).setOnClickListener {
                PreviewUI.start(mContext, datas!!, position)
            }
        }
    }
}
